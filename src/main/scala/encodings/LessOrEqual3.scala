package main.scala.encodings

import java.io.PrintWriter

import main.scala.adf.Adf
import main.scala.bf.{BVariable, Bf}
import main.scala.functionsForEncoding2.EncodingFunct._
import main.scala.qbf._

/**
  * Encoding of "(s, j) <= (t, k)", i.e. rule 3.
  * It uses the general constructor from LessOrEqual.scala.
  */
class LessOrEqual3(adf: Adf, j: Int, k: Int, s: BVariable, acc: Bf, offset: Int) extends LessOrEqual(adf, j, k, s, acc, offset) {
  // The id of the label of the auxiliary formula 1.
  private lazy val labelForFormula1Id = offset + 1

  // The label of the auxiliary formula 1.
  private lazy val labelForFormula1 = Variable(labelForFormula1Id)

  // The id of the label of the auxiliary formula 2.
  private lazy val labelForFormula2Id = newLabel(labelForFormula1Id, numberOfSubformulasFormula1)

  // The label of the auxiliary formula 2.
  private lazy val labelForFormula2 = Variable(labelForFormula2Id)

  // Auxiliary formula 1.
  private lazy val formula1 = indexForTwoVal(k, acc, numberOfStatementsInAdf)

  // The subformulas of formula 1.
  private lazy val subFormulasFormula1 = formula1.subFormulas

  // The number of subformulas of formula 1.
  private lazy val numberOfSubformulasFormula1 = subFormulasFormula1.size

  // The definitional form of formula 1.
  private lazy val defFormFormula1 = formula1.defForm(generateLabels(formula1, labelForFormula1Id, subFormulasFormula1))

  // The definitional form of formula 2 (note, this formula is already in CNF).
  private lazy val defFormFormula2: Qbf = And(
    Or(
      Not(labelForFormula2),
      Not(labelForFormula1)
    ),
    Or(
      labelForFormula1,
      labelForFormula2
    )
  )

  // The number of labels used in the definitional form of the encoding.
  override lazy val numberOfLabelsDefForm: Int = numberOfSubformulasFormula1 + 1 + 1

  // The number of variables used in the definitional form of the encoding.
  lazy val numberOfVariablesDefForm: Int = 2 + acc.variables.size + numberOfLabelsDefForm

  // The number of clauses in the definitional form of this encoding.
  override lazy val numberOfClausesDefForm: Int =
    // This sum must equal the number of clauses printed by printDefinitionalFormInDimacsFormat,
    // since all four parts are printed once each. defFormFormula2 always adds 2, because it is an
    // And of two clauses.
    defFormFormula1.numberOfConjuncts +
      defFormFormula2.numberOfConjuncts +
      auxDefForm1.numberOfConjuncts +
      auxDefForm2.numberOfConjuncts

  // Auxiliary definitional encoding part 1.
  private lazy val auxDefForm1 = Implies(
    labelForEncodingFormula,
    And(
      Implies(
        signedPosVar(j, s, numberOfStatementsInAdf),
        labelForFormula1
      ),
      Implies(
        signedNegVar(j, s, numberOfStatementsInAdf),
        labelForFormula2
      )
    )
  ).nnf.naiveCnf

  // Auxiliary definitional encoding part 2.
  private lazy val auxDefForm2: Qbf = Implies(
    And(
      Implies(
        signedPosVar(j, s, numberOfStatementsInAdf),
        labelForFormula1
      ),
      Implies(
        signedNegVar(j, s, numberOfStatementsInAdf),
        labelForFormula2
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
    // These clauses define labelForFormula1 through the subformula labels built from offset + 1.
    defFormFormula1.splitClausesInConjunction.foreach(c => {
      printer.println(c.clauseToDimacs + " 0")
    })

    // The two clauses (not l2 or not l1) and (l1 or l2) force labelForFormula2 to be the negation
    // of labelForFormula1. The negative case in auxDefForm1 can then use a single literal.
    defFormFormula2.splitClausesInConjunction.foreach(c => {
      printer.println(c.clauseToDimacs + " 0")
    })

    // These clauses give label -> (positive case implies formula 1, negative case implies its
    // negation).
    auxDefForm1.splitClausesInConjunction.foreach(c => {
      printer.println(c.clauseToDimacs + " 0")
    })

    // These clauses give the converse direction, so the encoding label is equivalent to the whole
    // condition.
    auxDefForm2.splitClausesInConjunction.foreach(c => {
      printer.println(c.clauseToDimacs + " 0")
    })
  }
}
