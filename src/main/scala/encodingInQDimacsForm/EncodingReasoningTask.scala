package main.scala.encodingInQDimacsForm

import java.io.PrintWriter
import main.scala.adf.Adf

import scala.collection.mutable.Map

/**
 * Generic class for solver input encoding for some reasoning task.
 */
abstract class EncodingReasoningTask(adf: Adf, j: Int, offset: Int) extends EncodingInQDimacsForm(adf: Adf, j: Int, offset: Int){
  
  /**
   * Number of clauses of the encoding.
   */
  val numberOfClauses: Int

  /**
   * Print the encoding in ''Dimacs format'' to a file.
   * @param printer the stream of the file the output should be written to
   */
  def printInDimacsFormat(printer: PrintWriter)

  /**
   * Print the definitional form of the matrix in ''Dimacs format''.
   * @param printer the stream of the file the output should be written to
   */
  def printDefinitionalFormOfMatrixInDimacsFormat(printer: PrintWriter)

  /**
   * Prints the ''QDimacs'' header for the output file.
   * @param printer the stream of the file the output should be written to
   */
  def printQDimacsHeader(printer: PrintWriter, numOfVariables: Int, numOfClauses: Int) = {
    // The variable and clause counts must match what is printed afterwards.
    printer.println("p cnf " + numOfVariables + " " + numOfClauses)
  }

  /**
   * Print the encoding in ''Dimacs format'' to a file. Contains information about mapping between integers to statements in comments
   * @param printer the stream of the file the output should be written to
   * @param intToStatements dictionary mapping statement ids to statement names
   */
  def printInDimacsFormatWithMappingOfStatementsToIntegers(printer: PrintWriter, intToStatements: Map[Int, String]) {
    // The mapping is written as "c" comment lines before anything printInDimacsFormat emits.
    // DIMACS allows comment lines only before the problem line.
    printMappingOfStatementsToVariables(intToStatements, printer)
    printInDimacsFormat(printer)
  }  
}
