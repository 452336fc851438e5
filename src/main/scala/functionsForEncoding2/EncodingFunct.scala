/*
 * Translates propositional formulas over numbered variables into QBF formulas and assigns
 * consecutive variable labels to a formula and its subformulas. Each index j gets a block of
 * 2·numberOfStatements variable numbers, and each variable id takes an odd/even pair within that
 * block. indexForTwoVal uses only the odd (positive) number and rewrites Implies, Iff and XOr
 * using And, Or and Not.
 */
package main.scala.functionsForEncoding2

import main.scala.bf.{And => BAnd, Or => BOr, Not => BNot, Implies => BImplies, _}
import main.scala.qbf._
import main.scala.util.misc._

object EncodingFunct {

  /**
   * Example: with j=1, id=3 and numberOfStatements=4, this gives 8+6-1=13, and toSignedNeg gives
   * 14; block j starts at 2·n·j+1.
   */
  def toSignedPos(j: Int, id: Int, numberOfStatements: Int): Int = (j * 2 * numberOfStatements) + 2 * id - 1

  def signedPosVar(j: Int, bv: BVariable, numberOfStatements: Int): Variable = Variable(toSignedPos(j, bv.id, numberOfStatements))

  def toSignedNeg(j: Int, id: Int, numberOfStatements: Int): Int = toSignedPos(j, id, numberOfStatements) + 1

  def signedNegVar(j: Int, bv: BVariable, numberOfStatements: Int): Variable = Variable(toSignedNeg(j, bv.id, numberOfStatements))

  def indexForTwoVal(j: Int, bf: Bf, numberOfStatements: Int): Qbf = {
    val n = numberOfStatements
    bf match {
      case BVariable(id) => Variable(toSignedPos(j, id, n))
      case BTrue() => True()
      case BFalse() => False()
      case un: UnBF if un.op == (BNot()) => Not(indexForTwoVal(j, un.f, n))
      case bin: BinBF if bin.op == (BAnd()) => And(indexForTwoVal(j, bin.f1, n), indexForTwoVal(j, bin.f2, n))
      case bin: BinBF if bin.op == (BOr()) => Or(indexForTwoVal(j, bin.f1, n), indexForTwoVal(j, bin.f2, n))
      case bin: BinBF if bin.op == (BImplies()) => Or(Not(indexForTwoVal(j, bin.f1, n)), indexForTwoVal(j, bin.f2, n))
      case bin: BinBF if bin.op == (Iff()) => {
        And(
          Or(Not(indexForTwoVal(j, bin.f1, n)), indexForTwoVal(j, bin.f2, n)),
          Or(Not(indexForTwoVal(j, bin.f2, n)), indexForTwoVal(j, bin.f1, n))
        )
      }
      case bin: BinBF if bin.op == (XOr()) => {
        And(
          Or(indexForTwoVal(j, bin.f1, n), indexForTwoVal(j, bin.f2, n)),
          Or(Not(indexForTwoVal(j, bin.f1, n)), Not(indexForTwoVal(j, bin.f2, n)))
        )
      }
      // Any other node or operator, including unary operators other than Not, raises Error.
      case _ => throw Error("Error in applying function indexForTwoVal with " + bf.toString)
    }
  }

  def generateLabels(q: Qbf, offset: Int, subFormulas: Set[Qbf]): Map[Qbf, Variable] = {
    // assigns consecutive labels starting at i to the formulas of l
    def aux(i: Int, l: List[Qbf]): Map[Qbf, Variable] = l match {
      case List() => Map()
      case (head :: tail) => Map(head -> Variable(i)) ++ aux(i + 1, tail)
    }

    // q takes offset, and the other subformulas take offset+1 upward in the Set's iteration order;
    // removing q keeps it from getting a second label.
    Map(q -> Variable(offset)) ++ aux(offset + 1, (subFormulas - q).toList)
  }

  /**
   * Reduces to previousLabel + numberOfLabelsUsed; for example, 10 and 3 give 13.
   */
  def newLabel(previousLabel: Int, numberOfLabelsUsed: Int): Int = previousLabel + (numberOfLabelsUsed - 1) + 1
}
