package main.scala.encodingInQDimacsForm

import java.io.PrintWriter

import main.scala.adf.Adf
import main.scala.bf.BVariable
import main.scala.functionsForEncoding.EncodingFunct._
import main.scala.qbf.{Not, Or, Variable}

import scala.collection.mutable

/** Admissible(adf,j,k,offset) handles the encoding adm_adf,j and of_adf,i,j
  * for the given adf.
  */
class Admissible(adf:Adf, j:Int, k:Int, offset:Int) extends EncodingReasoningTask(adf:Adf, j:Int, offset:Int) {
	/** labelForCoherentId is the smallest newly introduced label for
	 * coh_j
	 */
	private lazy val labelForCoherentId = offset + 1
	/**
	 * Labels are handed out in a chain: each block's first label comes from the previous block's
	 * first label and label count, so the order coherent, extension, allPairsLessOrEqual must not
	 * change.
	 */
	private lazy val labelForCoherent = Variable(labelForCoherentId)
	/** coherent is the encoding coh_j
	 */
	private lazy val coherent = new Coherent(adf, j, labelForCoherent.id)
	/** labelForExtensionId is the smallest newly introduced label for
	 * of_adf,i,j
	 */
	private lazy val labelForExtensionId = newLabel(labelForCoherentId, coherent.numberOfLabelsDefForm)
	/**
	 * If coherent's numberOfLabelsDefForm changes, this label and every label after it shift.
	 */
	private lazy val labelForExtension = Variable(labelForExtensionId)
	/** extension is the encoding of_adf,i,j
	 */
	private lazy val extension = new Extension(adf, k, j, labelForExtension.id)
	/** labelForAllPairsLessOrEqualId is the smallest newly introduced label for
	 * apr_n
	 */
	private lazy val labelForAllPairsLessOrEqualId = newLabel(labelForExtensionId, extension.numberOfLabelsDefForm)
	private lazy val labelForAllPairsLessOrEqual = Variable(labelForAllPairsLessOrEqualId)
	/** allPairsLessOrEqual is the encoding apr_n
	 */
	private lazy val allPairsLessOrEqual = new AllPairsLessOrEqual1(adf, j, k, labelForAllPairsLessOrEqual.id)

	/** numberOfVariablesNonDefForm() yields the number of variables in the
	 * non-definitorial form of the encoding, i.e., the number of s_i^+, s_i^-, 
	 * r_i^+, and r_i^- variables for i in 1..n, where n is the number of arguments in the considered adf.
	 */
	lazy val numberOfVariablesNonDefForm = 4 * numberOfStatementsInAdf

	/** numberOfLabelsDefForm() yields the number of labels (newly introduced
	 * variables) needed for the definitorial form of the encoding. 
	 */
	lazy val numberOfLabelsDefForm = 
			// The three sub-encodings plus labelForEncoding; this must match the labels used in
			// the four clauses printed below.
			coherent.numberOfLabelsDefForm + 
			extension.numberOfLabelsDefForm +
			allPairsLessOrEqual.numberOfLabelsDefForm + 
			1 //for the additional label labelForEncoding

	/** numberOfVariablesDefForm() yields the number of variables in the
	 * definitorial  form of the encoding,i.e., the number of variables in the 
	 * non-definitorial form plus the number of labels (newly introduced) for 
	 * the definitorial form.
	 */
	lazy val numberOfVariablesDefForm =
			numberOfVariablesNonDefForm +
			numberOfLabelsDefForm
	

	/** numberOfClausesDefForm() yields the number of clauses of the
	 * definitorial form of the encoding.
	 */
	lazy val numberOfClausesDefForm = 
			// The 4 counts the clauses that define labelForEncoding; numberOfClauses adds one more
			// for the unit clause.
			coherent.numberOfClausesDefForm +
			extension.numberOfClausesDefForm +
			allPairsLessOrEqual.numberOfClausesDefForm + 4 // for the four additionally introduced clauses

	/** numberOfClauses() yields the number of clauses of the encoding 
	 * (in definitorial form).
	 */
	override lazy val numberOfClauses = numberOfClausesDefForm + 1

	/** printDefinitionalFormOfMatrixInDimacsFormat(printer) writes the matrix
	 * of the definitorial form of the encoding (without the clause 
	 * "labelForEncoding") in DIMACS format to printer.
	 */
	override def printDefinitionalFormOfMatrixInDimacsFormat(printer: PrintWriter) = {
		coherent.printDefinitionalFormInDimacsFormat(printer)
		extension.printDefinitionalFormInDimacsFormat(printer)
		allPairsLessOrEqual.printDefinitionalFormInDimacsFormat(printer)
		// Together these four clauses make labelForEncoding equivalent to coherent and (extension
		// implies allPairsLessOrEqual): the first two give the forward direction, the last two the
		// backward one.
		printClauseInDimacsFormat(Or(Not(labelForEncodingFormula), labelForCoherent), printer)
		printClauseInDimacsFormat(Or(Not(labelForEncodingFormula), Or(Not(labelForExtension), labelForAllPairsLessOrEqual)), printer)
		printClauseInDimacsFormat(Or(Not(labelForCoherent), Or( labelForExtension, labelForEncodingFormula)), printer)
		printClauseInDimacsFormat(Or(Not(labelForCoherent), Or ( Not(labelForAllPairsLessOrEqual), labelForEncodingFormula)), printer)
	}
		
	/** printMatrixInDimacsFormat(printer) writes the matrix of the definitorial
	 * form of the encoding in DIMACS format-
	 */
	def printMatrixInDimacsFormat(printer: PrintWriter) = {
		printDefinitionalFormOfMatrixInDimacsFormat(printer)
		// This unit clause is the "+1" in numberOfClauses, so the header count matches only when
		// it is printed exactly once.
		printClauseInDimacsFormat(labelForEncodingFormula, printer)
	}

	/** printMatrixNonTrivialInDimacsFormat(printer) writes the matrix of the
	 * definitorial form of the encoding in DIMACS format with the additional
	 * clause that enforces the extension to be non-empty.
	 */
	def printMatrixNonTrivialInDimacsFormat(printer: PrintWriter) = {
		printDefinitionalFormOfMatrixInDimacsFormat(printer)
		printClauseInDimacsFormat(labelForEncodingFormula, printer)
		// The header in printNonTrivialInDimacsFormat counts this as one clause on top of
		// numberOfClauses.
		val nonTrivial = cnfForNonTrivial
		printClauseInDimacsFormat(nonTrivial,printer)
	}

	/** printMatrixCredulousInDimacsFormat(printer, s) writes the matrix of the
	 * definitorial form of the encoding in DIMACS format with the additional
	 * clause that enforces the statement s to be accepted.
	 */
	def printMatrixCredulousInDimacsFormat(printer: PrintWriter, s:BVariable) = {
		val n = numberOfStatementsInAdf
		val splus = Variable(toSignedPos(j, s.id, n))
		val sminus = Variable(toSignedNeg(j, s.id, n))
		printDefinitionalFormOfMatrixInDimacsFormat(printer)
		// This clause takes the place of the unit clause labelForEncoding, so the clause total
		// stays numberOfClauses and matches the header written by printCredulousInDimacsFormat.
		printClauseInDimacsFormat(Or(Not(labelForEncodingFormula), Or(Not(splus), sminus)), printer)
	}

	/** printInDimacsFormat(printer) writes the encoding together with prefix 
	 * and header to printer.
	 */
	override def printInDimacsFormat(printer: PrintWriter) = {
		val n = numberOfStatementsInAdf
		printQDimacsHeader(printer, numberOfVariablesDefForm, numberOfClauses)
		// The universal block runs from the first positive to the last negative signed variable of
		// copy k.
		printUniversalPrefixBlock(toSignedPos(k, 1, n), toSignedNeg(k, n, n), printer)
		printer.print("\n")
		printExistentialPrefixBlock(offset, numberOfVariablesDefForm, printer)
		printer.print("\n")
		printMatrixInDimacsFormat(printer)
	}

	/* printNonTrivialInDimacsFormat(printer) writes the non-trivial variant
	 * of the encoding together with prefix and header to printer.
	 */
	def printNonTrivialInDimacsFormat(printer: PrintWriter) = {
		val n = numberOfStatementsInAdf
		printQDimacsHeader(printer, numberOfVariablesDefForm, numberOfClauses + 1) // the +1 is due to the additional clause enforcing non-emptieness
		printUniversalPrefixBlock(toSignedPos(k, 1, n), toSignedNeg(k, n, n), printer)
		printer.print("\n")
		printExistentialPrefixBlock(offset, numberOfVariablesDefForm, printer)
		printer.print("\n")
		printMatrixNonTrivialInDimacsFormat(printer)
	}

	/** printCredulousInDimacsFormat(printer, s) writes the credulous variant of
	 * the encoding together with prefix and header (and the additional clause 
	 * that enforces acceptance of the statement (represented by) s) to printer.
	 */
	def printCredulousInDimacsFormat(printer: PrintWriter, s:BVariable) = {
		val n = numberOfStatementsInAdf
		printQDimacsHeader(printer, numberOfVariablesDefForm, numberOfClauses)
		// Unlike printInDimacsFormat, copy j is quantified universally here, and the existential
		// block starts at copy k's first signed variable instead of at offset.
		printUniversalPrefixBlock(toSignedPos(j, 1, n), toSignedNeg(j, n, n), printer)
		printer.print("\n")
		printExistentialPrefixBlock(toSignedPos(k, 1, n), numberOfVariablesDefForm, printer)
		printer.print("\n")
		printMatrixCredulousInDimacsFormat(printer, s)
	}

	/** printCredulousInDimacsFormatWithMappingOfStatementsToIntegers(printer, 
	 * intToStatemens, s) writes a mapping of statements to integers (as a 
	 * comment), the credulous variant  of the encoding together with prefix and
	 * header (and the additional clause that enforces acceptance of the 
	 * statement (represented by) s) to printer.
	 */
	def printCredulousInDimacsFormatWithMappingOfStatementsToIntegers(printer: PrintWriter, intToStatements: mutable.Map[Int, String], s: BVariable) = {
		// The mapping is written before the header, so it comes first in the output.
		printMappingOfStatementsToVariables(intToStatements, printer)
		printCredulousInDimacsFormat(printer,s)
	}
}
