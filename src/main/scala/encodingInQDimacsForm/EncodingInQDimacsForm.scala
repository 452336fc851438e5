package main.scala.encodingInQDimacsForm

import java.io.PrintWriter
import main.scala.qbf._
import main.scala.bf.BVariable
import main.scala.adf.Adf
import main.scala.functionsForEncoding.EncodingFunct

import scala.collection.mutable.Map

/**
 * Generic class for encoding 2QDIMACS. The (conjunctive) matrix will be in definitional form.
 */
abstract class EncodingInQDimacsForm(adf: Adf, j: Int, offset: Int) {
  protected lazy val numberOfStatementsInAdf = adf.numberOfStatements
  protected lazy val labelForEncodingFormula = new Variable(offset)

  //methods---------------------------------------------------------------------
  
  /**
   * Number of defining formulas for the matrix of the 2QBF.
   */
  val numberOfLabelsDefForm: Int

  /**
   * Number of clauses for the defining formulas (relative to the 2QBF in ''QDimacs'' format).
   */
  val numberOfClausesDefForm: Int

  /**
   * Prints the existential block in ''QDimacs'' format to file.
   * @param firstVar the first existential variable in the block
   * @param lastVar the last existential variable in the block
   * @param printer reference to the text file the output should be written to
   */
  def printExistentialPrefixBlock(firstVar: Int, lastVar: Int, printer: PrintWriter) = {
    // The block is terminated by " 0" but no newline, so the caller must end the line. If firstVar
    // > lastVar the range is empty and only "e 0" is printed.
    printer.print("e")
    for (id <- firstVar to lastVar)
      printer.print(" " + id)
    printer.print(" 0")
  }

  /**
   * Prints the universal block in ''QDimacs'' format to file.
   * @param firstVar the first universal variable in the block
   * @param lastVar the last universal variable in the block
   * @param printer reference to the text file the output should be written to
   */
  def printUniversalPrefixBlock(firstVar: Int, lastVar: Int, printer: PrintWriter) = {
    // Same layout as the existential block: no trailing newline, and an empty range prints "a 0".
    printer.print("a")
    for (id <- firstVar to lastVar)
      printer.print(" " + id)
    printer.print(" 0")
  }

  /**
   * Return the conjunction of the formulas built by f for each statement in the statement set.
   * @param f function that takes a statement (BVariable) and returns a formula for the statement
   * @return conjunction of formulas built from the statements in the statement set
   */
  protected def makeConjunction(f: BVariable => Qbf): Qbf = {
    // head throws on an empty statement set, so at least one statement is required. With
    // statements s1, s2, s3 the fold builds And(And(f(s1), f(s2)), f(s3)).
    val h = adf.statements.head
    adf.statements.tail.foldLeft(f(h)){ (q, s2) => And(q, f(s2)) }
  }

  /**
   * Return the disjunction of the formulas built by f for each statement in the statement set.
   * @param f function that takes a statement (BVariable) and returns a formula for the statement
   * @return disjunction of formulas built from the statements in the statement set
   */
  protected def makeDisjunction(f: BVariable => Qbf): Qbf = {
    val h = adf.statements.head
    adf.statements.tail.foldLeft(f(h)){ (q, s2) => Or(q, f(s2)) }
  }

  /**
   * Generates the disjunction, over all statements in the ADF, of the positive or the negative signed variable of the statement.
   * @return disjunctive formula stating that for some statement in the ADF its positive or its negative signed variable is satisfied
   */
  protected def cnfForNonTrivial = {
    val n = numberOfStatementsInAdf
    // Yields one disjunction over all 2n signed variables of interpretation j, i.e. at least one
    // statement gets a non-undecided value.
    makeDisjunction((s: BVariable) =>  Or(Variable(EncodingFunct.toSignedPos(j,s.id,n)), Variable(EncodingFunct.toSignedNeg(j,s.id,n))))
  }

  /**
   * Prints the clauses of the qbf-formula obtained from function f(.) to file in ''Dimacs'' format.
   * @param f function that takes a statement and returns the formula whose clauses are printed
   * @param printer reference to the stream of the file the ''Dimacs'' output should be written to
   */
  protected def printClausesInDimacsFormat(f: BVariable => Qbf, printer: PrintWriter) = {
    for (s <- adf.statements){
      // Each statement's formula must be a conjunction of clauses; each clause goes on its own
      // line closed by 0.
      val clausesInD = f(s).splitClausesInConjunction
      for (c <- clausesInD){
        printer.println(c.clauseToDimacs + " 0")
      }
    }
  }

  /**
   * Prints a clause in dimacs format to file.
   * @param clause input Qbf-formula that represents the clause
   * @param printer reference to the stream of the file the ''Dimacs'' output should be written to
   */
  protected def printClauseInDimacsFormat(clause: Qbf, printer: PrintWriter) = {
      printer.println(clause.clauseToDimacs + " 0")
  }

  /**
   * Prints mapping from statements (integer ids) to signed variables after the transformation used by this encoding to file.
   * @param intToStatements dictionary mapping statement ids to statement names
   * @param printer reference to the stream of the file the mapping information should be written to
   */
  def printMappingOfStatementsToVariables(intToStatements: Map[Int,String],  printer: PrintWriter) = {    
    val mappingsPerLine = 5
    val n = numberOfStatementsInAdf
    printer.println("c Mapping from integers to statements:")
    // Five statements (ten signed ids) per line. For n = 12: div = 2 full lines for statements
    // 1..10, mod = 2 for statements 11 and 12 on the last line.
    val div = n / mappingsPerLine
    val mod = n % mappingsPerLine
    for (i <- 0 to div - 1){
      if (i > 0)
        printer.print("\n")
      printer.print( "c ")
      // Statement ids are assumed to run 1..n; Map.apply throws if an id is missing from
      // intToStatements.
      for (v <- (mappingsPerLine * i + 1).to(mappingsPerLine * (i + 1))) {
        printer.print("   " + EncodingFunct.toSignedPos(j,v,numberOfStatementsInAdf) + " : " + intToStatements(v) + "+")
        printer.print("   " + EncodingFunct.toSignedNeg(j,v,numberOfStatementsInAdf) + " : " + intToStatements(v) + "-")
      }
    }
    // Lines are printed without trailing newlines, so the separator goes before each line after
    // the first.
    if (div > 0)
      printer.print("\n")
    printer.print( "c ")    
    // When mod is 0 this range is empty and the last line is a bare "c ".
    for (v <- (mappingsPerLine * div + 1).to(mappingsPerLine * div + mod)) {
      printer.print("   " + EncodingFunct.toSignedPos(j,v,numberOfStatementsInAdf) + " : " + intToStatements(v) + "+")
      printer.print("   " + EncodingFunct.toSignedNeg(j,v,numberOfStatementsInAdf) + " : " + intToStatements(v) + "-")
    }
    printer.print("\n")
  }
}
