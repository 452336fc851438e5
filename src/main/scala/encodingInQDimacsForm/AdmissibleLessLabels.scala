/*
 * Builds a QDIMACS encoding over two interpretations of the ADF's statements, indexed j and k. A
 * label is made equivalent to this: the coherent encoding holds, and if the extension encoding
 * holds, so does the all-pairs less-or-equal encoding. Each sub-encoding writes its own
 * definitional clauses into a block of label ids, and the blocks follow offset in the order
 * coherent, extension, pairs. The print methods write a header from the counted variables and
 * clauses, then a quantifier prefix, then the matrix. The matrix is closed by asserting the label
 * or, for the credulous query, by a clause about one statement.
 */
package main.scala.encodingInQDimacsForm

import main.scala.adf._
import main.scala.qbf._

import main.scala.bf.BVariable
import java.io._

import main.scala.functionsForEncoding.EncodingFunct

import scala.collection.mutable

class AdmissibleLessLabels(adf : Adf, j : Int, k : Int, offset : Int)
  extends EncodingReasoningTask(adf = adf, j = j, offset = offset) {

  /**
   * The first label after offset; offset itself still falls inside the existential block that
   * printInDimacsFormat writes.
   */
  private lazy val labelForCoherentId : Int = offset + 1

  private lazy val labelForCoherent : Variable = new Variable(id = labelForCoherentId)

  private lazy val coherent : Coherent = new Coherent(adf = adf, j = j, offset = labelForCoherent.id)

  /**
   * Placed after the label ids the coherent encoding uses, so their blocks of definitional labels
   * do not overlap; the pairs label below is chained the same way after the extension's block.
   */
  private lazy val labelForExtensionId : Int = EncodingFunct.newLabel(
    offset = labelForCoherentId, offset2 = coherent.numberOfLabelsDefForm)

  private lazy val labelForExtension : Variable = new Variable(id = labelForExtensionId)

  private lazy val extension : Extension = new Extension(adf = adf, j = k, k = j, offset = labelForExtension.id)

  private lazy val labelForAllPairsLessOrEqualId : Int = EncodingFunct.newLabel(
    offset = labelForExtensionId, offset2 = extension.numberOfLabelsDefForm)

  private lazy val labelForAllPairsLessOrEqual : Variable = new Variable(id = labelForAllPairsLessOrEqualId)

  private lazy val allPairsLessOrEqual : AllPairsLessOrEqual1LessLabels =
    new AllPairsLessOrEqual1LessLabels(adf = adf, j = j, k = k, offset = labelForAllPairsLessOrEqual.id)

  /**
   * Four variables per statement ahead of the labels; for example, an ADF of 3 statements gives
   * 12.
   */
  lazy val numberOfVariablesNonDefForm : Int = 4 * numberOfStatementsInAdf

  /**
   * The three sub-encodings' label counts plus one further label.
   */
  lazy val numberOfLabelsDefForm : Int = coherent.numberOfLabelsDefForm + extension.numberOfLabelsDefForm +
    allPairsLessOrEqual.numberOfLabelsDefForm + 1

  /**
   * Serves as the variable count in the header and as the last id of each existential block.
   */
  lazy val numberOfVariablesDefForm : Int = numberOfVariablesNonDefForm  + numberOfLabelsDefForm

  /**
   * The added four are the clauses that tie labelForEncodingFormula to the sub-encodings' labels,
   * written after the sub-encodings' own clauses.
   */
  lazy val numberOfClausesDefForm : Int = coherent.numberOfClausesDefForm + extension.numberOfClausesDefForm +
    allPairsLessOrEqual.numberOfClausesDefForm + 4

  /**
   * One more for the closing clause, which is either the asserted label or the credulous clause.
   */
  lazy override val numberOfClauses : Int = numberOfClausesDefForm + 1

  override def printDefinitionalFormOfMatrixInDimacsFormat(printer : PrintWriter) : Unit = {

    // Sub-encoding clauses come first; the four clauses after them are counted in
    // numberOfClausesDefForm.
    coherent.printDefinitionalFormInDimacsFormat(printer = printer)
    extension.printDefinitionalFormInDimacsFormat(printer = printer)
    allPairsLessOrEqual.printDefinitionalFormInDimacsFormat(printer = printer)
    // label <-> coherent and (extension -> allPairsLessOrEqual)
    printClauseInDimacsFormat(clause = Or(Not(labelForEncodingFormula), labelForCoherent), printer = printer)
    // With the clause above, this gives the forward direction: label with extension forces the
    // pairs encoding.
    printClauseInDimacsFormat(clause = Or(Not(labelForEncodingFormula),
      Or(Not(labelForExtension), labelForAllPairsLessOrEqual)), printer = printer)
    // These two give the converse: coherent without extension, or coherent with the pairs
    // encoding, forces the label.
    printClauseInDimacsFormat(clause = Or(Not(labelForCoherent), Or(labelForExtension, labelForEncodingFormula)),
      printer = printer)
    printClauseInDimacsFormat(clause = Or(Not(labelForCoherent), Or(Not(labelForAllPairsLessOrEqual),
      labelForEncodingFormula)), printer = printer)

  }

  def printMatrixInDimacsFormat(printer : PrintWriter) : Unit = {
    printDefinitionalFormOfMatrixInDimacsFormat(printer = printer)
    // The unit clause makes the whole matrix require the combined formula.
    printClauseInDimacsFormat(clause = labelForEncodingFormula, printer = printer)
  }

  def printMatrixNonTrivialInDimacsFormat(printer : PrintWriter) : Unit = {

    val n : Int = numberOfStatementsInAdf

    printDefinitionalFormOfMatrixInDimacsFormat(printer = printer)
    printClauseInDimacsFormat(clause = labelForEncodingFormula, printer = printer)

    // The disjunction runs over the statements, each disjunct saying the statement is true or
    // false under interpretation j. It therefore demands at least one such statement, and naiveCnf
    // turns it into clauses.
    val nonTrivial : Qbf = makeDisjunction(
      f = (s : BVariable) => Or(f1 = EncodingFunct.valueTrue(i = j, s = s, numberOfStatements = n),
        f2 = EncodingFunct.valueFalse(i = j, s = s, numberOfStatements = n))).naiveCnf()

    // Each conjunct of the CNF is printed as its own clause.
    nonTrivial.splitClausesInConjunction.foreach(c => printClauseInDimacsFormat(clause = c, printer = printer))

  }

  def printMatrixCredulousInDimacsFormat(printer : PrintWriter, s : BVariable) : Unit = {

    val n : Int = numberOfStatementsInAdf

    val splus : Variable = new Variable(id = EncodingFunct.toSignedPos(i = j, s = s.id, numberOfStatements = n))
    val sminus : Variable = new Variable(id = EncodingFunct.toSignedNeg(i = j, s = s.id, numberOfStatements = n))

    printDefinitionalFormOfMatrixInDimacsFormat(printer = printer)
    // Takes the place of the unit label clause: when the label holds, s cannot have splus true and
    // sminus false under interpretation j.
    printClauseInDimacsFormat(clause = Or(Not(labelForEncodingFormula), Or(Not(splus), sminus)), printer = printer)

  }

  override def printInDimacsFormat(printer : PrintWriter) : Unit = {

    val n : Int = numberOfStatementsInAdf

    printQDimacsHeader(printer = printer, numOfVariables = numberOfVariablesDefForm, numOfClauses = numberOfClauses)
    // The universal block spans interpretation k's variables, from statement 1's positive one to
    // statement n's negative one.
    printUniversalPrefixBlock(firstVar = EncodingFunct.toSignedPos(i = k, s = 1, numberOfStatements = n),
      lastVar = EncodingFunct.toSignedNeg(i = k, s = n, numberOfStatements = n), printer = printer)
    printer.print("\n")
    printExistentialPrefixBlock(firstVar = offset, lastVar = numberOfVariablesDefForm, printer = printer)
    printer.print("\n")
    printMatrixInDimacsFormat(printer = printer)

  }

  def printCredulousInDimacsFormat(printer : PrintWriter, s : BVariable) : Unit = {

    val n : Int = numberOfStatementsInAdf

    printQDimacsHeader(printer = printer, numOfVariables = numberOfVariablesDefForm, numOfClauses = numberOfClauses)
    // Here interpretation j is universal, and the existential block runs from k's first variable
    // through all labels.
    printUniversalPrefixBlock(firstVar = EncodingFunct.toSignedPos(i = j, s = 1, numberOfStatements = n),
      lastVar = EncodingFunct.toSignedNeg(i = j, s = n, numberOfStatements = n), printer = printer)
    printer.print("\n")
    printExistentialPrefixBlock(firstVar = EncodingFunct.toSignedPos(i = k, s = 1, numberOfStatements = n),
      lastVar = numberOfVariablesDefForm, printer = printer)
    printer.print("\n")
    printMatrixCredulousInDimacsFormat(printer = printer, s = s)

  }

  def printCredulousInDimacsFormatWithMappingOfStatementsToIntegers(printer : PrintWriter,
    intToStatements : mutable.Map[Int,String], s : BVariable) : Unit = {

    // The statement mapping is written ahead of the header.
    printMappingOfStatementsToVariables(intToStatements = intToStatements, printer = printer)
    printCredulousInDimacsFormat(printer = printer, s = s)

  }

}
