package main.scala.encodingInQDimacsForm

import java.io.PrintWriter

import main.scala.adf.Adf
import main.scala.functionsForEncoding.EncodingFunct._
import main.scala.qbf._

import scala.collection.mutable

/**
  * The class [[TwoValuedModel]] allows to encode the well-known
  * (semantics) notions 'two-valued', 'model', 'non-trivial model' and
  * 'existence of a model'. It has [[ThreeValuedModel]] as parent class.
  * @param adf The input ADF
  * @param printer The printer which is used to print the encoding in
  *                DIMACS format to a file
  */
class TwoValuedModel(adf: Adf,
                     printer: PrintWriter)
  extends ThreeValuedModel(adf, printer){

  /**
    * The number of clauses which will be used for credulous reasoning
    */

  override val numberOfClausesForCredulousReasoning: Int = {
    // This is two clauses more than the count printed by existence, and one more than the
    // skeptical count.
    this.conditionsForTruthMap._2 +
      this.conditionsForFalsityMap._2 +
      2 * this.numberOfStatementsInAdf + 2
  }

  /**
    * The number of clauses which will be used for skeptical reasoning
    */
  override val numberOfClausesForSkepticalReasoning: Int = {
    this.conditionsForTruthMap._2 +
      this.conditionsForFalsityMap._2 +
      2 * this.numberOfStatementsInAdf + 1
  }

  /**
    * Encodes that the interpretation corresponding to 'v' is two-valued
    * @param v Determines the variables used for the encoding
    */
  def twoValued(v: Int): Unit = {
    // Each statement gets the negation of its undecided value, turned into NNF and then CNF.
    printClauses(s =>
      Not(valueUndecided(v)(s)(this.numberOfStatementsInAdf)).nnf().naiveCnf())
  }

  /**
   * All three parts use index 0, so they constrain the same interpretation.
   */
  override def encoding: Unit = {
    coherent(0)
    twoValued(0)
    conditionsAModelMustSatisfy(0)
  }

  override def existence(intToStatements: mutable.Map[Int, String], printMapping: Boolean): Unit = {
    if(printMapping) mappingOfStatementsToVariables(intToStatements)
    // This must match the clauses encoding prints, because the "p cnf" line declares the count
    // before any clause is written.
    val numberClauses: Int =
      this.conditionsForTruthMap._2 +
        this.conditionsForFalsityMap._2 +
        2 * this.numberOfStatementsInAdf
    this.printer.println("p cnf " + this.numberOfVariables +
      " " + numberClauses)
    encoding
  }

  override def nonTrivial(intToStatements: mutable.Map[Int, String], printMapping: Boolean): Unit = {
    if(printMapping) mappingOfStatementsToVariables(intToStatements)
    // One more than existence, for the single clause from cnfForNonTrivial printed after encoding.
    val numberClauses: Int =
      this.conditionsForTruthMap._2 +
        this.conditionsForFalsityMap._2 +
        2 * this.numberOfStatementsInAdf +
        1
    this.printer.println("p cnf " + this.numberOfVariables +
      " " + numberClauses)
    encoding
    printClauseInDimacsFormat(cnfForNonTrivial(0), this.printer)
  }

}
