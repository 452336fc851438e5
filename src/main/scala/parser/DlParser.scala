/*
 * Parses a text of statement declarations and acceptance conditions into an Adf. Names go through
 * toInt to become integer variables. The statement and acceptance-condition rules add to two
 * mutable collections while parsing runs. dlfile ignores the repetition's own result and builds
 * the Adf from those collections, which are never cleared, so reusing an instance keeps earlier
 * entries.
 */
package main.scala.parser

import main.scala.util.misc
import main.scala.util.Counter
import main.scala.adf.Adf
import main.scala.bf._
import scala.util.parsing.combinator.JavaTokenParsers
import java.io.FileReader

import scala.collection.mutable.{Set => MSet, Map => MMap}

class DlParser extends JavaTokenParsers {
  val statements = MSet[BVariable]()
  val acceptanceConditions = MMap[BVariable, Bf]()

  /**
   * Counter that generates
   * new integer identifiers
   */
  val varCounter = new Counter

  /**
   * Mappings between parsed ids and ints
   */
  val intToVar = MMap[Int, String]()
  val varToInt = MMap[String, Int]()

  /**
   * Maps each parsed id to an int
   */
  def toInt(id: String): Int =
    // A repeated id reuses its first integer, so "a" in a statement and in an ac line give the
    // same variable.
    if (varToInt.contains(id)) {
      varToInt(id)
    } else {
      val next = varCounter.next()
      intToVar += next -> id
      varToInt += id -> next
      next
    }

  // dl file contains comments, statements and acceptance conditions
  def dlfile: Parser[Adf] =
    rep(comment | statement | acceptanceCondition) ^^ {
      _ => new Adf(statements.toSet, acceptanceConditions.toMap)
    }

  /**
   * Comment words stop before a word that is exactly "statement", "ac" or "%", so a declaration
   * following a comment still parses.
   */
  def comment: Parser[Any] = "%" ~ rep(wordInComment)

  def statement: Parser[Unit] = "statement" ~ "(" ~ statementIdentifier ~ ")" ~ "." ^^ {
    case "statement" ~ "(" ~ variable ~ ")" ~ "." => {statements += variable}
  }

  def acceptanceCondition: Parser[Unit] = "ac" ~ "(" ~ statementIdentifier ~ "," ~ bf ~ ")."^^ {
    // A second ac for the same variable replaces the earlier condition.
    case "ac" ~ "(" ~ variable ~ "," ~ bf ~ ")." => {acceptanceConditions += (variable -> bf)}
  }

  def statementIdentifier = strictword ^^ {s => new BVariable(toInt(s))}

  /**
   * Operator forms are tried before a plain identifier, and | backtracks: "neg(a)" becomes
   * UnBF(Not, a), while a bare "neg" falls through to a variable.
   */
  def bf: Parser[Bf] = v | f | neg | and | or | xor | imp | iff | statementIdentifier ^^ {case variable => variable}

  def v = "c(v)" ^^ {_ => new BTrue()}

  def f = "c(f)" ^^ {_ => new BFalse()}

  def neg: Parser[Bf] = "neg" ~ "(" ~ bf ~ ")" ^^ {case "neg" ~ "(" ~ arg ~ ")" => new UnBF(new Not(), arg)}

  def and = "and" ~ "(" ~ bf ~ "," ~ bf ~ ")" ^^ {case "and" ~ "(" ~ left ~ "," ~ right ~ ")" => new BinBF(new And(), left, right)}

  def or = "or" ~ "(" ~ bf ~ "," ~ bf ~ ")" ^^ {case "or" ~ "(" ~ left ~ "," ~ right ~ ")" => new BinBF(new Or(), left, right)}

  def xor = "xor" ~ "(" ~ bf ~ "," ~ bf ~ ")" ^^ {case "xor" ~ "(" ~ left ~ "," ~ right ~ ")" => new BinBF(new XOr(), left, right)}

  def imp = "imp" ~ "(" ~ bf ~ "," ~ bf ~ ")" ^^ {case "imp" ~ "(" ~ left ~ "," ~ right ~ ")" => new BinBF(new Implies(), left, right)}

  def iff = "iff" ~ "(" ~ bf ~ "," ~ bf ~ ")" ^^ {case "iff" ~ "(" ~ left ~ "," ~ right ~ ")" => new BinBF(new Iff(), left, right)}

  // allow all words that do not start a statement, but make sure not to consume
  // "ac(" or "statement(" at the end
  def wordInComment: Parser[String] = """(?!(statement|ac|%)\b)\b[\w(),.-?&$#!¡¿*+\{\}\[\]~`:;¬|<>@]+""".r

  // some identifier
  def word: Parser[String] = "[a-zA-Z0-9_\\-]+".r

  def word2: Parser[String] = "[a-zA-Z0-9_\\-\\)\\(]+".r

  def strictword: Parser[String] = "[a-zA-Z0-9]+".r

  def parseDlFile(filename: String): Adf = {
    val reader = new FileReader(filename)
    if (reader == null) throw new misc.Error("\n Error reading input file while parsing \n")
    // parseAll fails unless all input is consumed, which raises misc.Error; finally closes the
    // reader either way.
    try parseAll(dlfile, reader) match {
      case Success(adf, _) => adf
      case _ => throw new misc.Error("\n Error parsing input file \n")
    } finally reader.close()
  }
}
