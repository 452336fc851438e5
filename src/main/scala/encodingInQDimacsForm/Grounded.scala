/*
 * Builds a quantified boolean formula in QDIMACS form by joining two Complete sub-encodings and an
 * AllPairsLessOrEqual2 comparison under one top label L, defined as l1 & (l2 -> l3) over the three
 * sub-encodings' labels. The label ids form a chain: the first is offset + 1, and each next one
 * comes from newLabel applied to the previous id and the previous sub-encoding's label count. Each
 * print method writes the header, five quantifier blocks of statement variables, one existential
 * block of labels, and then the matrix. Two variants append extra clauses, so their header clause
 * count grows by the same amount.
 */
package main.scala.encodingInQDimacsForm

import java.io.PrintWriter

import main.scala.adf.Adf
import main.scala.bf.BVariable

import main.scala.functionsForEncoding.EncodingFunct.{newLabel, toSignedPos, toSignedNeg}

import main.scala.qbf.{Qbf, Variable, And, Or, Implies, Not}

class Grounded(adf: Adf,
               statementBase: Int,
               universalPosStart: Int,
               universalNegStart: Int,
               existentialPosStart: Int,
               secondUniversalStart: Int,
               secondExistentialPosStart: Int,
               secondExistentialNegStart: Int,
               thirdUniversalStart: Int,
               offset: Int)
    extends EncodingReasoningTask(adf, statementBase, offset)
{
    /**
     * This is the start of the label chain. Forcing labelForCompleteHId forces completeD, and
     * forcing the comparison label forces completeH, so the ids never overlap as long as newLabel
     * skips the labels of the previous part.
     */
    private lazy val labelForCompleteDId: Int = offset + 1
    private lazy val labelForCompleteD = new Variable(labelForCompleteDId)
    private lazy val completeD = new Complete(
        adf, statementBase, universalPosStart, universalNegStart,
        existentialPosStart, labelForCompleteD.id
    )

    /**
     * The second label is placed after all labels that completeD uses, based on its
     * numberOfLabelsDefForm.
     */
    private lazy val labelForCompleteHId: Int = newLabel(labelForCompleteDId, completeD.numberOfLabelsDefForm)
    private lazy val labelForCompleteH = new Variable(labelForCompleteHId)
    private lazy val completeH = new Complete(
        adf, secondUniversalStart, secondExistentialPosStart,
        secondExistentialNegStart, thirdUniversalStart, labelForCompleteH.id
    )

    /**
     * The third label is placed after completeH's labels. The comparison relates the statementBase
     * block to the secondUniversalStart block.
     */
    private lazy val labelForAllPairsLessOrEqual2DHId: Int = newLabel(labelForCompleteHId, completeH.numberOfLabelsDefForm)
    private lazy val labelForAllPairsLessOrEqual2DH = new Variable(labelForAllPairsLessOrEqual2DHId)
    private lazy val allPairsLessOrEqual2DH = new AllPairsLessOrEqual2(
        adf, statementBase, secondUniversalStart, labelForAllPairsLessOrEqual2DH.id
    )

    /**
     * Grows linearly with the number of statements: for example, 3 statements give 48 variables
     * before any labels are added.
     */
    lazy val numberOfVariablesNonDefForm: Int = 16 * numberOfStatementsInAdf

    // 1 for labelForEncodingFormula
    lazy val numberOfLabelsDefForm: Int =
        // Adds the label counts of the three parts and the single top label.
        // numberOfVariablesDefForm adds this to the plain variable count.
        completeD.numberOfLabelsDefForm + completeH.numberOfLabelsDefForm +
        allPairsLessOrEqual2DH.numberOfLabelsDefForm + 1

    lazy val numberOfVariablesDefForm: Int =
        numberOfVariablesNonDefForm + numberOfLabelsDefForm

    lazy val numberOfClausesDefForm: Int =
        // These must match the clauses printDefinitionalFormOfMatrixInDimacsFormat writes, or the
        // QDIMACS header will be wrong.
        completeD.numberOfClausesDefForm + completeH.numberOfClausesDefForm +
        allPairsLessOrEqual2DH.numberOfClausesDefForm + numberOfExtraClauses

    // 1 for the unit clause with labelForEncodingFormula
    lazy val numberOfClauses: Int =
        // This clause is written by printMatrixInDimacsFormat and not by the definitional-form
        // printer.
        numberOfClausesDefForm + 1

    // (L <-> (l1 & (l2 -> l3))) in CNF
    lazy val extraClauses: Qbf = {
        // fml is l1 & (l2 -> l3). The two implications L -> fml and fml -> L are each turned into
        // CNF separately through nnf and naiveCnf, and then joined.
        val fml = new And(
            labelForCompleteD,
            new Implies(labelForCompleteH, labelForAllPairsLessOrEqual2DH)
        )

        new And(
            (new Or(new Not(labelForEncodingFormula), fml)).nnf.naiveCnf,
            (new Or(new Not(fml), labelForEncodingFormula)).nnf.naiveCnf
        )
    }

    lazy val numberOfExtraClauses: Int =
        // Counts conjuncts so that the header agrees with the clauses produced by
        // splitClausesInConjunction when printing.
        extraClauses.numberOfConjuncts

    /**
     * Writes the clauses in a fixed order: completeD, completeH, the comparison, then the clauses
     * defining L. The unit clause for L is not written here.
     */
    def printDefinitionalFormOfMatrixInDimacsFormat(printer: PrintWriter): Unit = {
        completeD.printDefinitionalFormOfMatrixInDimacsFormat(printer)
        completeH.printDefinitionalFormOfMatrixInDimacsFormat(printer)
        allPairsLessOrEqual2DH.printDefinitionalFormInDimacsFormat(printer)
        extraClauses.splitClausesInConjunction.foreach {
            c => printClauseInDimacsFormat(c, printer)
        }
    }

    def printMatrixInDimacsFormat(printer: PrintWriter): Unit = {
        // The definitional clauses alone only define L. The unit clause that follows makes L, and
        // so the whole formula, required.
        printDefinitionalFormOfMatrixInDimacsFormat(printer)
        // add a unit clause with the labelForEncodingFormula
        printClauseInDimacsFormat(labelForEncodingFormula, printer)
    }


    /**
     * The header is written first using the same counts the matrix will produce. The quantifier
     * blocks follow in order: universal, universal, existential, existential, universal. The order
     * matters because it sets the QBF prefix.
     */
    def printInDimacsFormat(printer: PrintWriter): Unit = {
        val n = numberOfStatementsInAdf

        printQDimacsHeader(printer, numberOfVariablesDefForm, numberOfClauses)

        printUniversalPrefixBlock(
            toSignedPos(universalPosStart, 1, n),
            toSignedNeg(universalNegStart, n, n),
            printer
        )
        printer.print("\n")

        printUniversalPrefixBlock(
            toSignedPos(secondUniversalStart, 1, n),
            toSignedNeg(secondUniversalStart, n, n),
            printer
        )
        printer.print("\n")

        printExistentialPrefixBlock(
            toSignedPos(existentialPosStart, 1, n),
            toSignedNeg(existentialPosStart, n, n),
            printer
        )
        printer.print("\n")

        printExistentialPrefixBlock(
            toSignedPos(secondExistentialPosStart, 1, n),
            toSignedNeg(secondExistentialNegStart, n, n),
            printer
        )
        printer.print("\n")

        printUniversalPrefixBlock(
            toSignedPos(thirdUniversalStart, 1, n),
            toSignedNeg(thirdUniversalStart, n, n),
            printer
        )
        printer.print("\n")

        // labels
        printExistentialPrefixBlock(offset, numberOfVariablesDefForm, printer)
        printer.print("\n")

        printMatrixInDimacsFormat(printer)
    }

    def printNonTrivialInDimacsFormat(printer: PrintWriter): Unit = {
        val n = numberOfStatementsInAdf

        // The extra 1 accounts for the nonTrivial clause appended after the matrix.
        printQDimacsHeader(printer, numberOfVariablesDefForm, numberOfClauses + 1)

        printUniversalPrefixBlock(
            toSignedPos(universalPosStart, 1, n),
            toSignedNeg(universalNegStart, n, n),
            printer
        )
        printer.print("\n")

        printUniversalPrefixBlock(
            toSignedPos(secondUniversalStart, 1, n),
            toSignedNeg(secondUniversalStart, n, n),
            printer
        )
        printer.print("\n")

        printExistentialPrefixBlock(
            toSignedPos(existentialPosStart, 1, n),
            toSignedNeg(existentialPosStart, n, n),
            printer
        )
        printer.print("\n")

        printExistentialPrefixBlock(
            toSignedPos(secondExistentialPosStart, 1, n),
            toSignedNeg(secondExistentialNegStart, n, n),
            printer
        )
        printer.print("\n")

        printUniversalPrefixBlock(
            toSignedPos(thirdUniversalStart, 1, n),
            toSignedNeg(thirdUniversalStart, n, n),
            printer
        )
        printer.print("\n")

        // labels
        printExistentialPrefixBlock(offset, numberOfVariablesDefForm, printer)
        printer.print("\n")

        printMatrixInDimacsFormat(printer)

        // add the clause for a non-trivial interpretation
        val nonTrivial = cnfForNonTrivial
        printClauseInDimacsFormat(nonTrivial, printer)
    }

    def printCredulousInDimacsFormat(printer: PrintWriter, s: BVariable): Unit = {
        val n = numberOfStatementsInAdf

        // Takes s's positive and negative variables from the statementBase block, which is the
        // block that completeD and the comparison share.
        val splus = new Variable(toSignedPos(statementBase, s.id, n))
        val sminus = new Variable(toSignedNeg(statementBase, s.id, n))

        // The extra 2 accounts for the two unit clauses added at the end: splus true and sminus
        // false.
        printQDimacsHeader(printer, numberOfVariablesDefForm, numberOfClauses + 2)

        printUniversalPrefixBlock(
            toSignedPos(universalPosStart, 1, n),
            toSignedNeg(universalNegStart, n, n),
            printer
        )
        printer.print("\n")

        printUniversalPrefixBlock(
            toSignedPos(secondUniversalStart, 1, n),
            toSignedNeg(secondUniversalStart, n, n),
            printer
        )
        printer.print("\n")

        printExistentialPrefixBlock(
            toSignedPos(existentialPosStart, 1, n),
            toSignedNeg(existentialPosStart, n, n),
            printer
        )
        printer.print("\n")

        printExistentialPrefixBlock(
            toSignedPos(secondExistentialPosStart, 1, n),
            toSignedNeg(secondExistentialNegStart, n, n),
            printer
        )
        printer.print("\n")

        printUniversalPrefixBlock(
            toSignedPos(thirdUniversalStart, 1, n),
            toSignedNeg(thirdUniversalStart, n, n),
            printer
        )
        printer.print("\n")

        // labels
        printExistentialPrefixBlock(offset, numberOfVariablesDefForm, printer)
        printer.print("\n")

        printMatrixInDimacsFormat(printer)

        // add unit clauses to ensure that statement s is 'in'
        printClauseInDimacsFormat(splus, printer)
        printClauseInDimacsFormat(new Not(sminus), printer)
    }
}
