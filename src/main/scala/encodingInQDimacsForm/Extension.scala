package main.scala.encodingInQDimacsForm

import main.scala.adf.Adf
import java.io.PrintWriter

import main.scala.functionsForEncoding.EncodingFunct.newLabel
import main.scala.qbf.{Not, Or, Variable}

/**
 * Builds one definitional-form encoding from three sub-encodings (Coherent, TwoValued,
 * AllPairsLessOrEqual2), each given its own block of labels, then ties their labels to
 * labelForEncodingFormula; k reaches only AllPairsLessOrEqual2, where it is passed before j.
 */
class Extension(adf: Adf, j: Int, k: Int, offset: Int)
    extends EncodingInQDimacsForm(adf, j, offset) {

  // labels of the sub-encodings are allocated one after another, starting right after offset
  private lazy val labelForCoherentId: Int = offset + 1
  private lazy val labelForCoherent: Variable = Variable(labelForCoherentId)
  private lazy val coherent: Coherent =
    new Coherent(adf, j, labelForCoherent.id)

  /**
   * Computed with newLabel from the coherent label and Coherent's label count, so TwoValued's
   * labels come after Coherent's.
   */
  private lazy val labelForNoUndefinedId: Int =
    newLabel(labelForCoherentId, coherent.numberOfLabelsDefForm)
  private lazy val labelForNoUndefined: Variable = Variable(labelForNoUndefinedId)
  private lazy val twoValued: TwoValued =
    new TwoValued(adf, j, labelForNoUndefined.id)

  /**
   * Derived the same way from the TwoValued label and its label count, placing
   * AllPairsLessOrEqual2's labels last.
   */
  private lazy val labelForAllPairsLessOrEqualId: Int =
    newLabel(labelForNoUndefinedId, twoValued.numberOfLabelsDefForm)
  private lazy val labelForAllPairsLessOrEqual: Variable = Variable(labelForAllPairsLessOrEqualId)
  private lazy val allPairsLessOrEqual: AllPairsLessOrEqual2 =
    new AllPairsLessOrEqual2(adf, k, j, labelForAllPairsLessOrEqual.id)

  /**
   * Grows with the statement count, e.g. 3 statements give 12.
   */
  lazy val numberOfVariablesNonDefForm: Int = 4 * numberOfStatementsInAdf

  /**
   * With sub-counts 5, 3 and 7, this is 5 + 3 + 7 + 1 = 16.
   */
  lazy val numberOfLabelsDefForm: Int = coherent.numberOfLabelsDefForm +
    twoValued.numberOfLabelsDefForm +
    allPairsLessOrEqual.numberOfLabelsDefForm +
    1 // additional one for auxiliary label for whole encoding

  /**
   * The added 4 counts the four clauses printed at the end of printDefinitionalFormInDimacsFormat,
   * so the two must change together.
   */
  lazy val numberOfClausesDefForm: Int = coherent.numberOfClausesDefForm +
    twoValued.numberOfClausesDefForm +
    allPairsLessOrEqual.numberOfClausesDefForm + 4

  /**
   * With the examples above, 12 + 16 = 28.
   */
  lazy val numberOfVariablesDefForm: Int = numberOfVariablesNonDefForm + numberOfLabelsDefForm

  def printDefinitionalFormInDimacsFormat(printer: PrintWriter) = {

    // Printing forces the lazy sub-encodings in this order; the four clauses below make
    // labelForEncodingFormula equivalent to the conjunction of the three sub-encoding labels.
    coherent.printDefinitionalFormInDimacsFormat(printer)
    twoValued.printDefinitionalFormInDimacsFormat(printer)
    allPairsLessOrEqual.printDefinitionalFormInDimacsFormat(printer)

    //  labelForEncodingFormula or -labelForCoherent or -labelForAllPairsLessOrEqual or
    //  -labelForNoUndefined
    printClauseInDimacsFormat(
      Or(labelForEncodingFormula,
         Or(Or(Not(labelForCoherent), Not(labelForAllPairsLessOrEqual)),
            Not(labelForNoUndefined))),
      printer
    )

    // -labelForEncodingFormula or labelForCoherent
    printClauseInDimacsFormat(
      Or(Not(labelForEncodingFormula), labelForCoherent),
      printer
    )

    // -labelForEncodingFormula or labelForAllPairsLessOrEqual
    printClauseInDimacsFormat(
      Or(Not(labelForEncodingFormula), labelForAllPairsLessOrEqual),
      printer
    )

    // -labelForEncodingFormula or labelForNoUndefined
    printClauseInDimacsFormat(Or(Not(labelForEncodingFormula), labelForNoUndefined),
                              printer)
  }

}
