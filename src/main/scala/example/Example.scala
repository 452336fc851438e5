package main.scala.example

import java.io.PrintWriter

import main.scala.bf.BVariable
import main.scala.encodingInQDimacsForm.Admissible
import main.scala.parser.DlParser

/**
 * Reads the ADF of the .dl file args(0) and prints to standard output the QDIMACS encoding of the
 * credulous acceptance of statement args(1) under admissible semantics. The QBF is true exactly
 * when the statement is not credulously accepted.
 */
object Example {
  def main(args: Array[String]): Unit = {
    val parser = new DlParser
    val adf = parser.parseDlFile(args(0))
    val n = adf.numberOfStatements
    val statement = new BVariable(parser.varToInt(args(1)))
    val printer = new PrintWriter(System.out)
    new Admissible(adf, 0, 1, 4 * n + 1)
      .printCredulousInDimacsFormatWithMappingOfStatementsToIntegers(printer, parser.intToVar, statement)
    printer.flush()
  }
}
