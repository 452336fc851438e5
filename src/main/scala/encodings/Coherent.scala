package main.scala.encodings

import main.scala.adf.Adf
import main.scala.bf.BVariable
import main.scala.functionsForEncoding2.EncodingFunct
import main.scala.qbf.{Not, Or, Qbf, Variable}

class Coherent(adf:Adf, j:Int, offset:Int) extends Encoding(adf, j, offset) {

  // Two variables for each statement encode a truth value
  lazy val numberOfVariablesNonDefForm : Int = 2 * numberOfStatementsInAdf

  // Coherence means that for each statement the copies of P^(j) (which are encoded via the two variables per statement) are coherent
  lazy val numberOfClausesNonDefForm : Int = numberOfStatementsInAdf

  // One label for each clause of the CNF encoding
  lazy val numberOfLabelsDefForm : Int = numberOfClausesNonDefForm + 1

  // One label clause plus four clauses per label
  lazy val numberOfClausesDefForm : Int = 1 + 4 * numberOfClausesNonDefForm

  // Variables of the non-def form plus the number of labels
  lazy val numberOfVariablesDefForm : Int = numberOfVariablesNonDefForm + numberOfLabelsDefForm

  /**
    * Prints the matrix of the QBF-formula in the DIMACS format
    * @param printer print writer with open stream to the file where result should be saved
    */
  def printMatrixInDimacsFormat(printer: java.io.PrintWriter): Unit = {
    printClausesInDimacsFormat(notValueInconsistentClauseForm, printer)
  }

  /**
    * Prints the definitional form of the matrix of the QBF-formula in the DIMACS format
    * @param printer print writer with open stream to the file where result should be saved
    */
  def printDefinitionalFormInDimacsFormat(printer: java.io.PrintWriter): Unit = {

    val n = numberOfStatementsInAdf

    def generateLabelsForClauses () : Map[BVariable, Variable] = {
      // Incremented before use, so clause labels are offset+1 to offset+n and offset is left for
      // the encoding label. For example, offset 10 with three statements gives encoding label 10
      // and clause labels 11 to 13, so numberOfLabelsDefForm is 4.
      var labelId = offset
      var labels = Map[BVariable, Variable]()
      for (s <- adf.statements) {
        labelId = labelId + 1
        labels = labels + (s -> Variable(labelId))
      }
      labels
    }

    val labelsForClauses = generateLabelsForClauses()

    val labelForEncodingFormula : Qbf = Variable(offset)

    // Print label clause which must be fulfilled to fulfill all encoding clauses
    var c : Qbf = labelForEncodingFormula
    for (l <- labelsForClauses) {
      c = Or(c, Not(l._2))
    }
    // All clause labels true forces the encoding label. The trailing 0 ends the DIMACS clause.
    printer.println(c.clauseToDimacs + " 0")

    // The encoding label implies each clause label
    labelsForClauses.foreach(l => {
      // This is the converse of the clause above: the encoding label forces every clause label.
      printClauseInDimacsFormat(Or(Not(labelForEncodingFormula), l._2), printer)
    })

    // For each clause of the non-def CNF translation one label
    labelsForClauses.foreach(l => {
      // The only modification is that we add the labels
      printClauseInDimacsFormat(Or(Not(l._2), notValueInconsistentClauseForm(l._1)), printer)
      // These two give the converse of the preceding clause, so if both values hold the label is
      // false. With the implication from the encoding label this makes four clauses per statement,
      // plus the one label clause, for 1 + 4n.
      printClauseInDimacsFormat(Or(EncodingFunct.signedPosVar(j, l._1, n), l._2), printer)
      printClauseInDimacsFormat(Or(EncodingFunct.signedNegVar(j, l._1, n), l._2), printer)
    })
  }

  /**
    * States that it is not both the case that value of P^(j) for s is t and this value is also f
    * @param s Statement
    */
  private def notValueInconsistentClauseForm(s : BVariable) : Qbf = {
    val n = numberOfStatementsInAdf

    // Forbids both values for s at once, so s cannot be both t and f in P^(j).
    Or(Not(EncodingFunct.signedPosVar(j, s, n)), Not(EncodingFunct.signedNegVar(j, s, n)))
  }

}
