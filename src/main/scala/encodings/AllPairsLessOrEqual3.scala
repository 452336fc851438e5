package main.scala.encodings

import main.scala.adf.Adf
import main.scala.bf._
import main.scala.functionsForEncoding2.EncodingFunct
import main.scala.qbf.{Not, Or, Qbf, Variable}

class AllPairsLessOrEqual3(adf:Adf, j:Int, k:Int, offset:Int) extends Encoding(adf, j, offset) {

  /**
   * Cached so that the printing pass reuses the same label map the counting pass built.
   */
  private lazy val numberOfLabelsAndClausesAuxFormulasDefForm : (Int, Int, Map[(BVariable, Bf), Variable]) = {
    numberOfLabelsAndClausesForAuxFormulas
  }

  // Number of auxiliary labels needed for definitional form
  lazy val numberOfLabelsDefForm : Int = numberOfLabelsAndClausesAuxFormulasDefForm._1 + 1

  // Over-approximation of number of variables needed for definitional form (corresponds to offset in AuxFormulas)
  lazy val numberOfVariablesDefFormUpperBound : Int = numberOfLabelsDefForm + 3 * numberOfStatementsInAdf

  // Number of clauses needed for definitional form
  lazy val numberOfClausesDefForm : Int = numberOfLabelsAndClausesForAuxFormulas._2 + numberOfStatementsInAdf + 1

  /**
    * Computes number of labels needed for definitional CNF translation of
    * auxiliary formulas B_r^s
    * @return number of needed labels, number of clauses, Map which bijectively assigns labels B_r^s
    */
  private def numberOfLabelsAndClausesForAuxFormulas : (Int, Int, Map[(BVariable, Bf), Variable]) = {
    // Auxiliary labels start one above offset, so the id at offset itself is outside this range.
    var labelId : Int = this.offset + 1
    var numberOfLabels : Int = 0
    var numberOfClauses : Int = 0
    var labels : Map[(BVariable, Bf), Variable] = Map[(BVariable, Bf), Variable]()
    // Add label for each auxiliary formula needed for LessOrEqual3
    for ((bv, bf) <- this.adf.acceptanceConditions) {
      // Each condition's LessOrEqual3 takes the current block start as its own offset, so its
      // labels are numbered from labelId.
      val le3 = new LessOrEqual3(adf, j, k, bv, bf, labelId)
      val numberOfLabelsLe3 = le3.numberOfLabelsDefForm
      numberOfLabels = numberOfLabels + numberOfLabelsLe3
      numberOfClauses = numberOfClauses + le3.numberOfClausesDefForm
      // The label for (bv, bf) is the first id of its block. Printing passes this id back to
      // LessOrEqual3, so both passes use the same numbering.
      labels = labels + ((bv, bf) -> Variable(labelId))
      // The next block's start depends on how many labels this condition used.
      labelId = EncodingFunct.newLabel(labelId, numberOfLabelsLe3)
    }
    (numberOfLabels, numberOfClauses, labels)
  }

  /**
    * LESS-OR-EQUAL<sub>i,j</sub> := AND<sub>(s,B) \in C</sub> (-p<sub>s</sub><sup>j</sup> \/ -p<sub>s</sub><sup>i</sup> B_r<sup>s</sup>)
    * The definitional CNF translation is straight-forward since the only auxiliary labels which are needed are those
    * for the formulas corresponding to the inner terms, but these label formulas are replaced with their
    * definitional CNF translation.
    * @param printer print writer with open stream to the file where result should be saved
    */
  def printDefinitionalFormInDimacsFormat(printer: java.io.PrintWriter): Unit = {
    // labels for auxiliary formulas B_r^s
    val labelsForAuxFormulas : Map[(BVariable, Bf), Variable] = numberOfLabelsAndClausesAuxFormulasDefForm._3
    // Print label clause which must be fulfilled to fulfill all encoding clauses
    var c : Qbf = labelForEncodingFormula
    // This clause is the encoding label or the negation of every auxiliary label, so all auxiliary
    // labels true forces the encoding label. With no acceptance conditions it is a unit clause on
    // the encoding label.
    for (l <- labelsForAuxFormulas) {
      c = Or(c, Not(l._2))
    }
    printer.println(c.clauseToDimacs + " 0")
    // The encoding label implies each auxiliary label
    labelsForAuxFormulas.foreach(l => {
      // Together with the clause above, the encoding label is equivalent to the conjunction of all
      // auxiliary labels.
      printClauseInDimacsFormat(Or(Not(this.labelForEncodingFormula), l._2), printer)
    })
    // Definitional CNF translation of each auxiliary formula
    for ((bv, bf) <- this.adf.acceptanceConditions) {
      val le3 = new LessOrEqual3(adf, j, k, bv, bf, labelsForAuxFormulas((bv, bf)).id)
      le3.printDefinitionalFormInDimacsFormat(printer)
    }
  }
}
