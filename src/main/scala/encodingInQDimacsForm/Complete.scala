/*
 * Builds a QDIMACS problem from five sub-encodings: coherence over k, extension of h by l, two
 * pairwise less-or-equal checks (k against l, k against h) and admissibility over h and j. Each
 * sub-encoding gets a label id computed by newLabel from the previous label and that encoding's
 * label count, starting at offset + 1, so the lazy values resolve as a chain. The extra clauses
 * tie labelForEncodingFormula to a formula over the five labels. Both print methods write a
 * header, a quantifier prefix and then the matrix, and the header's clause count must match the
 * clauses actually printed.
 */
package main.scala.encodingInQDimacsForm

import main.scala.adf.Adf
import main.scala.bf.BVariable
import main.scala.functionsForEncoding.EncodingFunct._
import main.scala.qbf._

class Complete(adf: Adf, h: Int, j: Int, k: Int, l: Int, offset: Int)
  extends EncodingReasoningTask(adf: Adf, h: Int, offset: Int) {

  /**
   * The first fresh label sits right after offset; every later label id depends on it through the
   * newLabel chain.
   */
  private lazy val labelForCoherentKId: Int = offset + 1

  private lazy val labelForCoherentK: Variable = Variable(labelForCoherentKId)

  private lazy val coherentK: Coherent = new Coherent(adf, k, labelForCoherentK.id)

  /**
   * Reading this forces coherentK to be built, because its label count sets where the extension's
   * labels begin.
   */
  private lazy val labelForExtensionLHId: Int = newLabel(labelForCoherentKId, coherentK.numberOfLabelsDefForm)

  private lazy val labelForExtensionLH: Variable = Variable(labelForExtensionLHId)

  private lazy val extensionLH: Extension = new Extension(adf, l, h, labelForExtensionLH.id)

  private lazy val labelForAllPairsLessOrEqualKLId: Int =
    newLabel(labelForExtensionLHId, extensionLH.numberOfLabelsDefForm)

  private lazy val labelForAllPairsLessOrEqualKL: Variable = Variable(labelForAllPairsLessOrEqualKLId)

  private lazy val allPairsLessOrEqualKL: AllPairsLessOrEqual1 =
    new AllPairsLessOrEqual1(adf, k, l, labelForAllPairsLessOrEqualKL.id)

  private lazy val labelForAllPairsLessOrEqual2KHId: Int =
    newLabel(labelForAllPairsLessOrEqualKLId, allPairsLessOrEqualKL.numberOfLabelsDefForm)

  private lazy val labelForAllPairsLessOrEqual2KH: Variable =
    Variable(labelForAllPairsLessOrEqual2KHId)

  private lazy val allPairsLessOrEqual2KH: AllPairsLessOrEqual2 =
    new AllPairsLessOrEqual2(adf, k, h, labelForAllPairsLessOrEqual2KH.id)

  private lazy val labelForAdmissibleHId =
    newLabel(labelForAllPairsLessOrEqual2KHId, allPairsLessOrEqual2KH.numberOfLabelsDefForm)

  private lazy val labelForAdmissibleH: Variable = Variable(labelForAdmissibleHId)

  private lazy val admissibleH: Admissible = new Admissible(adf, h, j, labelForAdmissibleH.id)

  lazy val numberOfVariablesNonDefForm: Int = 8 * numberOfStatementsInAdf

  lazy val numberOfLabelsDefForm: Int =
    // Counts the labels of the five sub-encodings plus one more.
    coherentK.numberOfLabelsDefForm +
      extensionLH.numberOfLabelsDefForm +
      allPairsLessOrEqualKL.numberOfLabelsDefForm +
      allPairsLessOrEqual2KH.numberOfLabelsDefForm +
      admissibleH.numberOfLabelsDefForm + 1

  lazy val numberOfVariablesDefForm: Int = numberOfVariablesNonDefForm + numberOfLabelsDefForm

  lazy val numberOfClausesDefForm: Int =
    coherentK.numberOfClausesDefForm +
      extensionLH.numberOfClausesDefForm +
      allPairsLessOrEqualKL.numberOfClausesDefForm +
      allPairsLessOrEqual2KH.numberOfClausesDefForm +
      admissibleH.numberOfClausesDefForm +
      numberOfExtraClauses

  /**
   * The extra clause is the unit clause on labelForEncodingFormula, which
   * printMatrixInDimacsFormat writes after the definitional form.
   */
  override lazy val numberOfClauses: Int = numberOfClausesDefForm + 1

  // CNF of: labelForEncodingFormula <-> (admissible /\ ((coherent /\ (extension -> lessOrEqual1)) -> lessOrEqual2))
  lazy val extraClauses: Qbf =
    // The first conjunct is the left-to-right direction and the second the right-to-left
    // direction; each is put in negation normal form and then expanded by naiveCnf.
    And(Or(Not(labelForEncodingFormula), And(labelForAdmissibleH,
      (Implies(And(labelForCoherentK, Implies(labelForExtensionLH, labelForAllPairsLessOrEqualKL)),
        labelForAllPairsLessOrEqual2KH)))).nnf.naiveCnf,
      Or(Not(And(labelForAdmissibleH,
        (Implies(And(labelForCoherentK, Implies(labelForExtensionLH, labelForAllPairsLessOrEqualKL)),
          labelForAllPairsLessOrEqual2KH)))), labelForEncodingFormula).nnf.naiveCnf)

  /**
   * This count must match the number of clauses yielded by splitClausesInConjunction in the print
   * loop, or the header will be wrong.
   */
  lazy val numberOfExtraClauses: Int = extraClauses.numberOfConjuncts

  /**
   * Writes each sub-encoding's definitional clauses and then the extra clauses, but not the unit
   * clause asserting the top label.
   */
  override def printDefinitionalFormOfMatrixInDimacsFormat(printer: java.io.PrintWriter): Unit = {
    coherentK.printDefinitionalFormInDimacsFormat(printer)
    extensionLH.printDefinitionalFormInDimacsFormat(printer)
    allPairsLessOrEqualKL.printDefinitionalFormInDimacsFormat(printer)
    allPairsLessOrEqual2KH.printDefinitionalFormInDimacsFormat(printer)
    admissibleH.printDefinitionalFormOfMatrixInDimacsFormat(printer)
    for (c <- extraClauses.splitClausesInConjunction)
      printClauseInDimacsFormat(c, printer)
  }

  def printMatrixInDimacsFormat(printer: java.io.PrintWriter): Unit = {
    printDefinitionalFormOfMatrixInDimacsFormat(printer)
    printClauseInDimacsFormat(labelForEncodingFormula, printer)
  }

  override def printInDimacsFormat(printer: java.io.PrintWriter): Unit = {
    val n = numberOfStatementsInAdf
    printQDimacsHeader(printer, numberOfVariablesDefForm, numberOfClauses)
    // Universal block runs from j's positive variable for statement 1 to k's negative variable for
    // statement n; the existential block then runs from l's first variable up to the last label.
    printUniversalPrefixBlock(toSignedPos(j, 1, n), toSignedNeg(k, n, n), printer)
    printer.print("\n")
    printExistentialPrefixBlock(toSignedPos(l, 1, n), numberOfVariablesDefForm, printer)
    printer.print("\n")
    printMatrixInDimacsFormat(printer)
  }

  def printSkepticalInDimacsFormat(printer: java.io.PrintWriter, s: BVariable): Unit = {
    val n = numberOfStatementsInAdf
    val splus = Variable(toSignedPos(h, s.id, n))
    val sminus = Variable(toSignedNeg(h, s.id, n))
    // Uses numberOfClausesDefForm + 2 rather than numberOfClauses because no unit clause is
    // printed here, only the two clauses at the end.
    printQDimacsHeader(printer, numberOfVariablesDefForm, numberOfClausesDefForm + 2)
    printUniversalPrefixBlock(toSignedPos(h, 1, n), toSignedNeg(h, n, n), printer)
    printer.print("\n")
    printExistentialPrefixBlock(toSignedPos(j, 1, n), toSignedNeg(k, n, n), printer)
    printer.print("\n")
    printUniversalPrefixBlock(toSignedPos(l, 1, n), toSignedNeg(l, n, n), printer)
    printer.print("\n")
    // Every label from offset onward is existential, innermost under the universal l block.
    printExistentialPrefixBlock(offset, numberOfVariablesDefForm, printer)
    printer.print("\n")
    printDefinitionalFormOfMatrixInDimacsFormat(printer)
    // Together with the next clause, whenever the top label holds, statement s must have its
    // positive h variable true and its negative h variable false.
    printClauseInDimacsFormat(Or(Not(labelForEncodingFormula), splus), printer)
    printClauseInDimacsFormat(Or(Not(labelForEncodingFormula), Not(sminus)), printer)
  }
}
