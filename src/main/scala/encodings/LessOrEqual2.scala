package main.scala.encodings

import java.io.PrintWriter

import main.scala.adf.Adf
import main.scala.bf.BVariable
import main.scala.functionsForEncoding2.EncodingFunct._
import main.scala.qbf._

/**
  * Encoding of "(s, j) <= (t, k)", i.e. rule 2.
  * It uses the general constructor from LessOrEqual.scala.
  */
class LessOrEqual2(adf: Adf, j: Int, k: Int, s: BVariable, offset: Int) extends LessOrEqual(adf, j, k, s, s, offset) {
  // The number of labels used in the definitional form of the encoding.
  override lazy val numberOfLabelsDefForm: Int = 1

  // The number of variables used in the definitional form of the encoding.
  lazy val numberOfVariablesDefForm: Int = 3 + numberOfLabelsDefForm

  // The number of clauses in the definitional form of this sub encoding.
  override lazy val numberOfClausesDefForm: Int = auxDefForm1.numberOfConjuncts +
    auxDefForm2.numberOfConjuncts

  // Auxiliary definitional encoding, part 1.
  private lazy val auxDefForm1: Qbf = Implies(
    labelForEncodingFormula,
    And(
      Implies(
        signedPosVar(j, s, numberOfStatementsInAdf),
        indexForTwoVal(k, s, numberOfStatementsInAdf)
      ),
      Implies(
        signedNegVar(j, s, numberOfStatementsInAdf),
        Not(indexForTwoVal(k, s, numberOfStatementsInAdf))
      )
    )
  ).nnf.naiveCnf

  // Auxiliary definitional encoding, part 2.
  private lazy val auxDefForm2: Qbf = Implies(
    And(
      Implies(
        signedPosVar(j, s, numberOfStatementsInAdf),
        indexForTwoVal(k, s, numberOfStatementsInAdf)
      ),
      Implies(
        signedNegVar(j, s, numberOfStatementsInAdf),
        Not(indexForTwoVal(k, s, numberOfStatementsInAdf))
      )
    ),
    labelForEncodingFormula
  ).nnf.naiveCnf

  /**
    * Prints this encoding (definitional form) in Dimacs format to the specified printer.
    *
    * @param printer The printer. Not null.
    */
  def printDefinitionalFormInDimacsFormat(printer: PrintWriter): Unit = {
    // DIMACS ends every clause with " 0". These clauses give label -> condition; together with
    // auxDefForm2 they make the label equivalent to the condition. The clauses printed here and
    // below must add up to numberOfClausesDefForm.
    auxDefForm1.splitClausesInConjunction.foreach(c => {
      printer.println(c.clauseToDimacs + " 0")
    })
    // These clauses give condition -> label. Without them a solver could set the label false even
    // when the condition holds.
    auxDefForm2.splitClausesInConjunction.foreach(c => {
      printer.println(c.clauseToDimacs + " 0")
    })
  }
}
