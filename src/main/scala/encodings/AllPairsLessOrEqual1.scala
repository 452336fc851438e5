package main.scala.encodings

import java.io.PrintWriter
import main.scala.adf.Adf
import main.scala.bf.BVariable
import main.scala.qbf.Not
import main.scala.qbf.Or
import main.scala.qbf.Qbf
import main.scala.qbf.Variable
import main.scala.functionsForEncoding2.EncodingFunct

/**
  * Encoding that combines one LessOrEqual1 subencoding for every statement of the ADF.
  * The label of this encoding is equivalent to the conjunction of the labels of all subencodings.
  *
  * @param adf The abstract dialectical framework for that we encode.
  * @param j A statement in the adf.
  * @param offset For labelling the clauses and variables in the encoding we need an offset to avoid problems
  *               when combining different formulas by and/or.
  */
class AllPairsLessOrEqual1(adf: Adf, j: Int, k: Int, offset: Int) extends Encoding(adf, j, offset) {

  private lazy val numberOfLabelsAndClausesAuxFormulasDefForm = numberOfLabelsAndClausesForAuxFormulas
  /**
    * The number of distinct labels (variables) in the encoding in definitional form.
    */
  override lazy val numberOfLabelsDefForm: Int =  numberOfLabelsAndClausesAuxFormulasDefForm._1 + 1

  /**
    * The number of distinct variables in the encoding in definitional form.
    */
  lazy val numberOfVariablesDefForm: Int =   4 * numberOfStatementsInAdf

  /**
    * The number of clauses we get in the definitional form for the whole qbf.
    */
  lazy val numberOfClausesDefForm: Int =  numberOfLabelsAndClausesForAuxFormulas._2 + numberOfStatementsInAdf + 1

  /**
   * Gives each statement's LessOrEqual1 subencoding its own label block. Blocks start at offset +
   * 1, and newLabel advances by that subencoding's label count. The map keeps the first label of
   * each block. The clause total is the subencodings' clauses plus one binary clause per statement
   * and one wide clause.
   */
  private def numberOfLabelsAndClausesForAuxFormulas : (Int, Int, Map[BVariable, Variable]) = {
    var labelId: Int = offset + 1
    var numLabels = 0
    var numClauses = 0
    var map: Map[BVariable, Variable] = Map[BVariable, Variable]()
    adf.acceptanceConditions.foreach { case (bv, _) =>
      val leq = new LessOrEqual1(adf, j, k, bv,labelId )
      val labels = leq.numberOfLabelsDefForm
      numLabels += labels
      numClauses += leq.numberOfClausesDefForm
      map +=(bv-> Variable(labelId))
      labelId = EncodingFunct.newLabel(labelId,labels)
    }
    (numLabels, numClauses, map)
  }


  /**
    * Prints the clauses of the encoding in definitional form in DIMACS format,
    * each clause with a zero at the end.
    */
  def printDefinitionalFormInDimacsFormat(printer: PrintWriter): Unit = {
    val labelsForAuxFormulas = numberOfLabelsAndClausesAuxFormulasDefForm._3
    //If the label is false, at least one subencoding must be false:
    val c1 = labelsForAuxFormulas.foldLeft[Qbf](labelForEncodingFormula)((q,l) => Or(q, Not(l._2)))
    // This is the single wide clause. With n statements it has n + 1 literals.
    printer.println(c1.clauseToDimacs + " 0")
    //If the label is true, every subencoding must be true:
    for(l <- labelsForAuxFormulas){
      printClauseInDimacsFormat(Or(Not(labelForEncodingFormula), l._2), printer)
    }
    adf.acceptanceConditions.foreach { case (bv, _) =>
      // Each subencoding is rebuilt from the first label stored in the map. Its printed clauses
      // therefore use exactly the labels reserved while counting.
      val leq = new LessOrEqual1(adf, j, k, bv, labelsForAuxFormulas(bv).id)
      leq.printDefinitionalFormInDimacsFormat(printer)
    }
  }
}
