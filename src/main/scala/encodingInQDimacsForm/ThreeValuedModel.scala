package main.scala.encodingInQDimacsForm

import main.scala.adf.Adf
import main.scala.bf.BVariable
import main.scala.functionsForEncoding.EncodingFunct
import main.scala.qbf._
import java.io.PrintWriter

import scala.collection.mutable

class ThreeValuedModel(adf: Adf, printer:PrintWriter) {

  /**
    * Takes a function f that must map a statement to a propositional formula in QBF.
    * The method takes the conjunction over all statements of the ADF.
    *
    * @param f
    */
  protected def printClauses(f: (BVariable => Qbf)): Unit = {
    def g(s: BVariable): Unit = {
      // Each conjunct becomes its own DIMACS line, ended by the 0 terminator.
      val clauses = f(s).splitClausesInConjunction
      clauses.foreach(c => printer.println(c.clauseToDimacs + " 0"))
    }
    adf.statements.foreach(g)
  }

  protected def printClauseInDimacsFormat(clause: Qbf, printer: PrintWriter): Unit ={
    printer.println(clause.clauseToDimacs + " 0")
  }

  protected val numberOfStatementsInAdf: Int = adf.numberOfStatements

  /**
   * Ensures that the truth assignment v is coherent in the sense that each statement has not
   * more than one truth value.
   */
  protected def coherent(v: Int): Unit = {
    def f(s: BVariable): Qbf = Not(EncodingFunct.valueInconsistent(v,s,numberOfStatementsInAdf)).nnf().naiveCnf()
    printClauses(f)
  }

  /**
   * Ensures that the three-valued interpretation is not trivial in the sense that there is
   * at least on statement that is given a truth value.
   */
  protected def cnfForNonTrivial(v: Int): Qbf = {
    /**
     * Calculates the disjunction over all statements of the ADF.
     * @param f Must map a statement to a prop. formula.
     */
    def makeDisjunction(f: (BVariable) => Qbf): Qbf = {
      // An ADF with no statements makes head throw.
      val h = adf.statements.head
      adf.statements.tail.foldLeft(f(h)){case (q, s2) => Or(q, f(s2))}
    }

    val n = numberOfStatementsInAdf
    def f2(s: BVariable): Qbf = {
      val splus = Variable(EncodingFunct.toSignedPos(v, s.id, n))
      val sminus =  Variable(EncodingFunct.toSignedNeg(v, s.id, n))
      Or(splus, sminus)
    }
    makeDisjunction(f2)
  }

  private def conditionsForTruth(v: Int): (Map[BVariable, Qbf],Int) = {
    var countClauses:Int = 0
    val newMap = adf.acceptanceConditions.map{m =>
      val s = m._1
      val f1 = EncodingFunct.valueTrue(v, s, numberOfStatementsInAdf)
      val f2 = EncodingFunct.valueTrue(v, adf.acceptanceConditions(s), numberOfStatementsInAdf)
      // If the statement is true under v, its acceptance condition must be true under v.
      val condition = Implies(f1, f2).nnf().naiveCnf()
      // Map.map is strict, so the count is complete before the tuple below is returned.
      countClauses += condition.numberOfConjuncts
      s -> condition
    }
    (newMap,countClauses)
  }

  private def conditionsForFalsity(v: Int): (Map[BVariable, Qbf],Int) = {
    var countClauses:Int = 0
    val newMap = adf.acceptanceConditions.map{m =>
      val s = m._1
      val f1 = EncodingFunct.valueFalse(v, s, numberOfStatementsInAdf)
      val f2 = EncodingFunct.valueFalse(v, adf.acceptanceConditions(s), numberOfStatementsInAdf)
      val condition = Implies(f1, f2).nnf().naiveCnf()
      countClauses += condition.numberOfConjuncts
      s -> condition
    }
    (newMap,countClauses)
  }

  /**
   * Built once, at construction, for v = 0. Every printing method reuses these clauses and counts,
   * so the header count and the printed clauses match.
   */
  val conditionsForTruthMap:(Map[BVariable, Qbf], Int) = conditionsForTruth(0)
  val conditionsForFalsityMap:(Map[BVariable, Qbf], Int) = conditionsForFalsity(0)

  //3-valued models:
  // (static variables and mappings) + (I,M)-variables
  def mappingOfStatementsToVariables(intToStatements: mutable.Map[Int,String]): Unit = {
    val mappingsPerLine = 5
    //first line:
    printer.println("c Mapping from integers to statements:")

    //remaining lines
    val div = numberOfStatementsInAdf / mappingsPerLine
    // With n = 12, div = 2 and mod = 2, giving lines for 1–5 and 6–10, then 11–12. When mod = 0
    // the last line is just "c ".
    val mod = numberOfStatementsInAdf % mappingsPerLine
    for (i <- 0 to div - 1) {
      if (i > 0) printer.print("\n")
      printer.print("c ")
      for (j <- mappingsPerLine * i + 1 to mappingsPerLine * (i + 1)) {
        // intToStatements must hold every key from 1 to n, or the Map lookup throws.
        printer.print("  " + j + " |-> " + intToStatements(j) + "+")
        printer.print("  " + (j + numberOfStatementsInAdf) + " |-> " + intToStatements(j) + "-")
      }
    }
    //last line of mapping
    if (div > 0) printer.print("\n")
    printer.print("c ")
    for (j <- mappingsPerLine * div + 1 to mappingsPerLine * div + mod) {
      printer.print("  " + j + " |-> " + intToStatements(j) + "+")
      printer.print("  " + (j + numberOfStatementsInAdf) + " |-> " + intToStatements(j) + "-")
    }
    printer.print("\n")
  }

  /**
   * Statement j is variable j for "+" and j + n for "-". With n = 3, statement 2 maps to 2 and 5.
   */
  val numberOfVariables: Int = numberOfStatementsInAdf * 2

  /**
   * Each term must match one printed group. The statement count stands for the coherence formulas,
   * one clause each, and 2 stands for the two tau lines in credulousAcceptance.
   */
  val numberOfClausesForCredulousReasoning: Int = {
    conditionsForTruthMap._2 + //upper bound
      conditionsForFalsityMap._2 + //lower bound
      numberOfStatementsInAdf + //consistency
      2 //additional clauses for acceptance and non-triviality
  }

  def qDimacsHeaderForCredulousReasoning: Unit ={
    printer.println("p cnf " + numberOfVariables + " " + numberOfClausesForCredulousReasoning)
  }

  /**
   * The 1 is the single negated tau1 line printed by skepticalAcceptance.
   */
  val numberOfClausesForSkepticalReasoning: Int = {
    conditionsForTruthMap._2 + //upper bound
      conditionsForFalsityMap._2 + //lower bound
      numberOfStatementsInAdf + //consistency
      1 //additional clause for non-acceptance
  }

  def qDimacsHeaderForSkepticalReasoning: Unit ={
    printer.println("p cnf " + numberOfVariables + " " + numberOfClausesForSkepticalReasoning)
  }

  def conditionsAModelMustSatisfy(v: Int): Unit = {
    def h1(s: BVariable):Qbf = conditionsForTruthMap._1(s)
    def h2(s: BVariable):Qbf = conditionsForFalsityMap._1(s)
    printClauses(h1)
    printClauses(h2)
  }

  def encoding: Unit = {
    //all 3-valued models
    coherent(0)
    //the given 2-valued Interpretation is a 3-valued model
    conditionsAModelMustSatisfy(0)
  }

  def existence(intToStatements: mutable.Map[Int,String], printMapping: Boolean): Unit = {
    if(printMapping) {
      mappingOfStatementsToVariables(intToStatements)
    }
    //  * header
    val numberClauses = conditionsForTruthMap._2 + conditionsForFalsityMap._2 + numberOfStatementsInAdf
    printer.println("p cnf " + numberOfVariables + " " + numberClauses)
    encoding
  }

  def credulousAcceptance(s: BVariable, intToStatements: mutable.Map[Int,String], printMapping: Boolean) = {
    if(printMapping) {
      mappingOfStatementsToVariables(intToStatements)
    }
    // * header
    qDimacsHeaderForCredulousReasoning
    //three-valued model:
    encoding
    // (+) and (-) variables
    printer.println(EncodingFunct.tau1(0,s,numberOfStatementsInAdf).nnf().naiveCnf().clauseToDimacs + " 0")
    printer.println(Not(EncodingFunct.tau2(0,s,numberOfStatementsInAdf)).nnf().naiveCnf().clauseToDimacs + " 0")
  }

  def nonTrivial(intToStatements: mutable.Map[Int,String], printMapping: Boolean):Unit = {
    if(printMapping) {
      mappingOfStatementsToVariables(intToStatements)
    }
    // * header
    val numberClauses = conditionsForTruthMap._2 + conditionsForFalsityMap._2 + numberOfStatementsInAdf + 1
    printer.println("p cnf " + numberOfVariables + " " + numberClauses)
    //three-valued model semantics:
    encoding
    //ensure that the 3-valued model is non-trivial
    printClauseInDimacsFormat(cnfForNonTrivial(0),printer)
  }

  def skepticalAcceptance(s: BVariable, intToStatements: mutable.Map[Int,String], printMapping: Boolean) = {
    if(printMapping) {
      mappingOfStatementsToVariables(intToStatements)
    }
    // * header
    qDimacsHeaderForSkepticalReasoning
    //three-valued model:
    encoding

    // (+) and (-) variables
    printer.println(Not(EncodingFunct.tau1(0,s,numberOfStatementsInAdf)).nnf().naiveCnf().clauseToDimacs + " 0")
  }

}
