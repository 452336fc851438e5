package main.scala.encodingInQDimacsForm

import java.io.PrintWriter
import main.scala.functionsForEncoding.EncodingFunct.{toSignedPos, toSignedNeg}
import main.scala.adf.Adf
import main.scala.qbf._
import main.scala.functionsForEncoding.EncodingFunct
import main.scala.bf.BVariable

/**
 * @param adf represents the ADF, for which clauses are generated
 * @param h shows complexity class in the polynomial hierarchy and whether it starts with existential or universal quantifier
 *            h is positive => starts with exists
 *            h is negative => starts with forall
 *            absolute value of h is in the range: 1,2,3,...
 * @param j preferred quantifies j-1 alternations and starts with forall
 * @param k preferred quantifies k-1 alternations and starts with exists
 * @param l preferred quantifies l-1 alternations and starts with forall
 * @param offset offset from which new labels for tseitin transformation are generated
 *               (smallest label is offset + 1)
 */
class Preferred(adf: Adf, h: Int, j: Int, k: Int, l: Int, offset: Int) extends EncodingReasoningTask(adf: Adf, h: Int, offset: Int) {

  //generate labels for subformulas
  protected lazy val labelForhAdmissibleId = offset+1
  protected lazy val labelForhAdmissible = Variable(labelForhAdmissibleId)
  protected lazy val hAdmissible = new Admissible(adf, h, j, labelForhAdmissibleId)

  /**
   * Each block of Tseitin labels is computed from the previous block's start id and label count,
   * so these definitions must keep this order and must not overlap.
   */
  protected lazy val labelForkAdmissibleId = EncodingFunct.newLabel(labelForhAdmissibleId, hAdmissible.numberOfLabelsDefForm)
  protected lazy val labelForkAdmissible = Variable(labelForkAdmissibleId)
  protected lazy val kAdmissible = new Admissible(adf, k, l, labelForkAdmissibleId)

  protected lazy val labelForAllPairshkLessOrEqualId = EncodingFunct.newLabel(labelForkAdmissibleId, kAdmissible.numberOfLabelsDefForm)
  protected lazy val labelForAllPairshkLessOrEqual = Variable(labelForAllPairshkLessOrEqualId)
  /**
   * The comparison is built in both directions; the next pair swaps h and k.
   */
  protected lazy val allPairshkLessOrEqual = new AllPairsLessOrEqual2(adf, h, k, labelForAllPairshkLessOrEqualId)

  protected lazy val labelForAllPairskhLessOrEqualId = EncodingFunct.newLabel(labelForAllPairshkLessOrEqualId, allPairshkLessOrEqual.numberOfLabelsDefForm)
  protected lazy val labelForAllPairskhLessOrEqual = Variable(labelForAllPairskhLessOrEqualId)
  protected lazy val allPairskhLessOrEqual = new AllPairsLessOrEqual2(adf, k, h, labelForAllPairskhLessOrEqualId)

  /**
   * For example, 3 statements give 24 variables.
   */
  lazy val numberOfVariablesNonDefForm: Int = 8*numberOfStatementsInAdf

  /**
   * The trailing 1 counts one label beyond the four sub-encodings.
   */
  lazy val numberOfLabelsDefForm: Int = hAdmissible.numberOfLabelsDefForm + kAdmissible.numberOfLabelsDefForm + allPairshkLessOrEqual.numberOfLabelsDefForm + allPairskhLessOrEqual.numberOfLabelsDefForm + 1
  lazy val numberOfVariablesDefForm: Int = numberOfVariablesNonDefForm  +  numberOfLabelsDefForm
  /**
   * The 5 counts clauses (1)-(5) printed in printDefinitionalFormOfMatrixInDimacsFormat; adding or
   * removing a clause there must change it.
   */
  lazy val numberOfClausesDefForm: Int = hAdmissible.numberOfClausesDefForm + kAdmissible.numberOfClausesDefForm + allPairshkLessOrEqual.numberOfClausesDefForm + allPairskhLessOrEqual.numberOfClausesDefForm + 5

  lazy val numberOfVariables: Int = numberOfVariablesDefForm
  /**
   * The 1 counts the unit clause on labelForEncodingFormula printed by printMatrixInDimacsFormat.
   */
  lazy val numberOfClauses: Int = numberOfClausesDefForm + 1

  /**
   * Clauses (1)-(2) give one direction and (3)-(5) the converse, so flabel holds exactly when h is
   * admissible and not (k admissible, h <= k and not k <= h).
   */
  def printDefinitionalFormOfMatrixInDimacsFormat(printer: PrintWriter): Unit ={
    hAdmissible.printDefinitionalFormOfMatrixInDimacsFormat(printer)
    kAdmissible.printDefinitionalFormOfMatrixInDimacsFormat(printer)
    allPairshkLessOrEqual.printDefinitionalFormInDimacsFormat(printer)
    allPairskhLessOrEqual.printDefinitionalFormInDimacsFormat(printer)

    //(1) flabel -> L_{h-Ad}(C)
    printClauseInDimacsFormat(Or(Not(labelForEncodingFormula), labelForhAdmissible), printer)
    //(2) flabel -> not (L_{k-Ad}(C) /\ all-pairs-h,k <= /\ not all-pairs-k,h <=)
    printClauseInDimacsFormat(Or(Not(labelForEncodingFormula), Or(Not(labelForkAdmissible), Or(Not(labelForAllPairshkLessOrEqual), labelForAllPairskhLessOrEqual))), printer)
    //(3) L_{h-Ad} -> L_{k-Ad} \/ flabel
    printClauseInDimacsFormat(Or(Not(labelForhAdmissible), Or(labelForkAdmissible, labelForEncodingFormula)), printer)
    //(4) L_{h-Ad} -> all-pairsh,k <= \/ flabel
    printClauseInDimacsFormat(Or(Not(labelForhAdmissible), Or(labelForAllPairshkLessOrEqual, labelForEncodingFormula)), printer)
    //(5) L_{h-Ad} -> not all-pairsk,h <= \/ flabel
    printClauseInDimacsFormat(Or(Not(labelForhAdmissible), Or(Not(labelForAllPairskhLessOrEqual), labelForEncodingFormula)), printer)
  }

  def printMatrixInDimacsFormat(printer: PrintWriter) ={
    printDefinitionalFormOfMatrixInDimacsFormat(printer)
    printClauseInDimacsFormat(labelForEncodingFormula, printer)
  }

  def printInDimacsFormat(printer: PrintWriter): Unit = {
    //print header
    printQDimacsHeader(printer, numberOfVariablesDefForm, numberOfClauses)

    //print prefix part
    printUniversalPrefixBlock(toSignedPos(j, 1, numberOfStatementsInAdf), toSignedNeg(k, numberOfStatementsInAdf, numberOfStatementsInAdf), printer)
    // Ends the quantifier line so the next block starts on its own line.
    printer.print("\n")

    // The block runs up to numberOfVariablesDefForm so every Tseitin label is existentially bound
    // in the innermost block.
    printExistentialPrefixBlock(toSignedPos(l, 1, numberOfStatementsInAdf), numberOfVariablesDefForm, printer)
    printer.print("\n")

    //print matrix
    printMatrixInDimacsFormat(printer)
  }

  def printMatrixSkepticalInDimacsFormat(printer: PrintWriter, s: BVariable) ={
    val splus = Variable(toSignedPos(h, s.id, numberOfStatementsInAdf))
    val sminus = Variable(toSignedNeg(h, s.id, numberOfStatementsInAdf))

    printDefinitionalFormOfMatrixInDimacsFormat(printer)

    printClauseInDimacsFormat(labelForEncodingFormula, printer)
    // Makes the positive variable of statement s under h imply its negative one.
    printClauseInDimacsFormat(Or(Not(splus), sminus), printer)
  }

  /**
   * The header counts one clause more than printInDimacsFormat, for the clause on splus and
   * sminus.
   */
  def printSkepticalInDimacsFormat(printer: PrintWriter, s: BVariable) ={
    //print header
    printQDimacsHeader(printer, numberOfVariablesDefForm, numberOfClauses + 1)

    //print prefix part
    printExistentialPrefixBlock(toSignedPos(h, 1, numberOfStatementsInAdf), toSignedNeg(h, numberOfStatementsInAdf, numberOfStatementsInAdf), printer)
    printer.print("\n")

    printUniversalPrefixBlock(toSignedPos(j, 1, numberOfStatementsInAdf), toSignedNeg(k, numberOfStatementsInAdf, numberOfStatementsInAdf), printer)
    printer.print("\n")

    printExistentialPrefixBlock(toSignedPos(l, 1, numberOfStatementsInAdf), numberOfVariablesDefForm, printer)
    printer.print("\n")

    //print matrix
    printMatrixSkepticalInDimacsFormat(printer, s)
  }

}
