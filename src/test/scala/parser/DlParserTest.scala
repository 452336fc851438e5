/*
 * Writes small .dl texts to temporary files, then checks how the parser numbers statements, reads
 * connectives and constants, skips comment lines and rejects broken input.
 */
package main.scala.parser

import java.io.{File, PrintWriter}

import org.junit.Assert._
import org.junit.Test

import main.scala.bf._
import main.scala.util.misc
import main.scala.util.Depqbf._

class DlParserTest {

  /**
   * The file is removed when the JVM exits, and the parser receives only its path.
   */
  private def dlFile(text: String): String = {
    val file = File.createTempFile("adf", ".dl")
    file.deleteOnExit()
    val printer = new PrintWriter(file)
    printer.print(text)
    printer.close()
    file.getPath
  }

  @Test def numbersStatementsInFileOrder(): Unit = {
    val (parser, adf, _) = parse(example)
    // Statements are numbered 1 to 4 in the order in which the file declares them, and intToVar
    // maps each number back to its name.
    assertEquals(List("a", "b", "c", "d"), (1 to 4).map(parser.intToVar).toList)
    assertEquals((1 to 4).map(BVariable).toSet, adf.statements)
    for ((i, name) <- parser.intToVar) assertEquals(i, parser.varToInt(name))
    // b's condition neg(a) becomes a negation of variable 1, a's number.
    assertEquals(UnBF(Not(), BVariable(1)), adf.acceptanceConditions(BVariable(2)))
  }

  @Test def parsesEveryConnectiveBeforeIdentifiers(): Unit = {
    val parser = new DlParser
    // A statement named "and" tests that "and(" is read as the connective, while a bare "and" in
    // xor(a,and) or ac(and,a) is the statement. c(f) and c(v) are the constants false and true.
    val adf = parser.parseDlFile(dlFile(
      "statement(a). statement(and).\nac(a,and(or(a,c(f)),imp(xor(a,and),iff(c(v),neg(a))))).\nac(and,a)."))
    val (a, and) = (BVariable(1), BVariable(2))
    assertEquals(BinBF(And(), BinBF(Or(), a, BFalse()),
      BinBF(Implies(), BinBF(XOr(), a, and), BinBF(Iff(), BTrue(), UnBF(Not(), a)))), adf.acceptanceConditions(a))
    assertEquals(a, adf.acceptanceConditions(and))
  }

  @Test def commentWordsMayBeginWithKeywords(): Unit = {
    // The comment word "accepted" begins with "ac", yet the whole line is still skipped.
    val adf = new DlParser().parseDlFile(dlFile("% accepted statements\nstatement(a).\nac(a,c(v))."))
    assertEquals(BTrue(), adf.acceptanceConditions(BVariable(1)))
  }

  @Test(expected = classOf[misc.Error]) def rejectsMalformedFile(): Unit = {
    // The last line lacks its closing ")." so parsing must end in misc.Error.
    new DlParser().parseDlFile(dlFile("statement(a).\nac(a,neg(a)).\nac(a,neg(a)"))
  }
}
