package main.scala.encodings
import main.scala.adf.Adf
import java.io.PrintWriter
import main.scala.bf.BVariable
import main.scala.functionsForEncoding2.EncodingFunct
import main.scala.qbf.Variable
import main.scala.qbf.Or
import main.scala.qbf.Not

class Admissible(adf: Adf, j: Int, k: Int, offset: Int) extends EncodingForReasoning(adf: Adf, j: Int, offset: Int){
  
  lazy private val labelForCoherentId: Int = offset + 1
  
  lazy private val labelForCoherent = new Variable(labelForCoherentId)
  
  lazy private val coherent = new Coherent(adf, j, labelForCoherent.id)
  
  /**
   * Each sub-encoding label depends on the previous label and that encoding's label count, so
   * these vals form a chain starting at offset + 1.
   */
  lazy private val labelForExtensionId: Int = EncodingFunct.newLabel(labelForCoherentId, coherent.numberOfLabelsDefForm)
  
  lazy private val labelForExtension = new Variable(labelForExtensionId)
  
  lazy private val extension: AllPairsLessOrEqual2 = new AllPairsLessOrEqual2(adf, j, k, labelForExtension.id)
  
   lazy private val labelForAllPairsLessOrEqualId = EncodingFunct.newLabel(labelForExtensionId, extension.numberOfLabelsDefForm)
  
  lazy private val labelForAllPairsLessOrEqual = new Variable(labelForAllPairsLessOrEqualId)
   
  lazy private val allPairsLessOrEqual = new AllPairsLessOrEqual3(adf, j, k, labelForAllPairsLessOrEqual.id)
  
  lazy val numberOfVariablesNonDefForm : Int = 3 * numberOfStatementsInAdf
  
  /**
   * The extra label is labelForEncodingFormula, defined by the four clauses printed after the
   * sub-encodings.
   */
  lazy val numberOfLabelsDefForm : Int = coherent.numberOfLabelsDefForm + extension.numberOfLabelsDefForm + allPairsLessOrEqual.numberOfLabelsDefForm + 1
  
  lazy val numberOfVariablesDefForm : Int = numberOfVariablesNonDefForm + numberOfLabelsDefForm
  
  /**
   * The four added clauses are the ones printed directly in
   * printDefinitionalFormOfMatrixInDimacsFormat.
   */
  lazy val numberOfClausesDefForm : Int = coherent.numberOfClausesDefForm + extension.numberOfClausesDefForm + allPairsLessOrEqual.numberOfClausesDefForm + 4
  
  override lazy val numberOfVariables = numberOfVariablesDefForm
  
  /**
   * Both matrix printers add exactly one clause beyond the definitional form: a unit clause, or
   * the credulous clause.
   */
  override lazy val numberOfClauses = numberOfClausesDefForm + 1
  
    /**
   * Prints the matrix of the characteristic function of the admissible interpretation
   * in DIMACS format, that is in CNF.
   * 
   * @param printer		the writer to print to
   */
  
  override def printDefinitionalFormOfMatrixInDimacsFormat(printer: PrintWriter): Unit = {
    coherent.printDefinitionalFormInDimacsFormat(printer)
    extension.printDefinitionalFormInDimacsFormat(printer)
    allPairsLessOrEqual.printDefinitionalFormInDimacsFormat(printer)
    // These four clauses make labelForEncodingFormula equivalent to coherent and (extension
    // implies allPairsLessOrEqual).
    printClauseInDimacsFormat(new Or(new Not(labelForEncodingFormula), labelForCoherent), printer)
    printClauseInDimacsFormat(new Or(new Not(labelForEncodingFormula),
    		new Or(new Not(labelForExtension), labelForAllPairsLessOrEqual)), printer)
    printClauseInDimacsFormat(new Or(new Not(labelForCoherent),
    		new Or(labelForExtension, labelForEncodingFormula)), printer)
    printClauseInDimacsFormat(new Or(new Not(labelForCoherent),
    		new Or(new Not(labelForAllPairsLessOrEqual), labelForEncodingFormula)), printer)
  }
  
	def printMatrixInDimacsFormat(printer: PrintWriter): Unit = {
	  printDefinitionalFormOfMatrixInDimacsFormat(printer)
    printClauseInDimacsFormat(labelForEncodingFormula, printer)
	}
	
	def printMatrixCredulousInDimacsFormat(printer: PrintWriter, s: BVariable): Unit = {
	  val n = numberOfStatementsInAdf
	  val splus = new Variable(EncodingFunct.toSignedPos(j, s.id, n))
	  val sminus = new Variable(EncodingFunct.toSignedNeg(j, s.id, n))
	  printDefinitionalFormOfMatrixInDimacsFormat(printer)
	   // Under the formula label, s must not be assigned positive unless it is also assigned
	   // negative.
	   printClauseInDimacsFormat(new Or(new Not(labelForEncodingFormula), new Or(new Not(splus), sminus)), printer)
	}

	/**
	 * Prints the characteristic function of the admissible interpretation
   * in DIMACS format, that is as prenex 2QBF.
   * 
   * @param printer		the writer to print to
   * @param s					the statement to check credulously
   */
	
	def printCredulousInDimacsFormat(printer: PrintWriter, s: BVariable): Unit = {
	  val n = numberOfStatementsInAdf
	  // The clause count includes the one extra clause added by
	  // printMatrixCredulousInDimacsFormat.
	  printQDimacsHeader(printer, numberOfVariablesDefForm + n, numberOfClauses)
	  printUniversalPrefixBlock(EncodingFunct.toSignedPos(j, 1, n), EncodingFunct.toSignedNeg(j, n, n), printer)
	  printer.print("\n")
	  // The quantifier blocks must be printed in this order, universal first, before the matrix.
	  printExistentialPrefixBlock2(EncodingFunct.toSignedPos(k, 1, n), offset -1, printer)
	  printer.print("\n")
	  printExistentialPrefixBlock(offset, numberOfVariablesDefForm + n, printer)
	  printer.print("\n")
	  printMatrixCredulousInDimacsFormat(printer, s)
	}
	
	/**
   * Prints the characteristic function of the admissible interpretation
   * in DIMACS format, that is as prenex 2QBF, and additionally
   * prints a mapping from the variables representing the positive literals to
   * integers.
   * 
   * @param printer								the writer to print to
   * @param intToStatements				the map with the mapping of variables
   *                              to integers
   * @param s											the statement to check credulously
   */
  def printCredulousInDimacsFormatWithMappingOfStatementsToIntegers(
    printer: PrintWriter,
    intToStatements: scala.collection.mutable.Map[Int, String],
    s: BVariable) = {
    
    // The mapping is written ahead of the header.
    printMappingOfStatementsToVariables(intToStatements, printer)
    printCredulousInDimacsFormat(printer, s)
  }
}
