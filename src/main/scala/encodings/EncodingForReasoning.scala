package main.scala.encodings
import java.io.PrintWriter

import main.scala.adf.Adf

/** An Encoding that additionally provides the header and the matrix of the resulting Qbf-Formula.
  */
abstract class EncodingForReasoning(adf: Adf, j: Int, offset: Int) extends Encoding(adf,j,offset) {

  /** The number of variables (existential+universal quantified) in the resulting Qbf-Formula */
  val numberOfVariables: Int

  /** The number of clauses in the resultin Qbf-Formula. */
  val numberOfClauses: Int

  /**
    * Prints the definitional form of the matrix in Dimcas format on the given printer.
    *
    * The definitional form is an efficient translation into SAT that preservers satisfiability. Please note that not
    * necessarily all clauses of the matrix are printed but only the clauses of the given encodings. Furthermore, the
    * definitional form should (if possible) be build using auxilliary variables. E.g. the formula
    * (x1 and x2) or (x3 and (x4 or x5)) could have the definitional form
    * (-y1 or x1) and (-y1 or x2) and (-y2 or x3) and (-y2 or y3) and (-y3 or x4 or x5) and (y1 or y2) and (-y1 or -y2)
    * @param printer
    */
  def printDefinitionalFormOfMatrixInDimacsFormat(printer: PrintWriter): Unit

  /**
    * Prints in standard DIMACS format.
    *
    * A header with the number of variables and the number of clauses is printed.
    * @param printer the print where to print the header to.
    * @param numOfVariables the number of variables
    * @param numOfClauses the number of clasues
    */
  def printQDimacsHeader(printer: PrintWriter, numOfVariables:Int, numOfClauses:Int) : Unit = {
    // QDIMACS uses the same "p cnf" header as DIMACS. The counts given here must equal the
    // variables and clauses printed after it, and the header must come before the prefix and
    // clause lines.
    printer.println("p cnf "+numOfVariables+" "+numOfClauses)
  }

}
