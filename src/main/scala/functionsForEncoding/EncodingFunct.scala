package main.scala.functionsForEncoding

import main.scala.bf.{And => BAnd, Or => BOr, Not => BNot, Implies => BImplies, _}
import main.scala.qbf._
import main.scala.util.misc
import main.scala.functionsForEncoding2.{EncodingFunct => EncodingFunct2}

object EncodingFunct {

  /**
   * Copy i owns the 2*n numbers after 2*n*i: first the n variables "s is true", then the n
   * variables "s is false". Example: n=3, i=1, s=2 gives 8, and its negative is 11.
   */
  def toSignedPos(i: Int, s: Int, numberOfStatements: Int): Int = 2 * numberOfStatements * i + s

  def toSignedNeg(i: Int, s: Int, numberOfStatements: Int): Int = 2 * numberOfStatements * i + numberOfStatements + s

  def tau1(i: Int, s: BVariable, numberOfStatements: Int): Qbf = Variable(toSignedPos(i, s.id, numberOfStatements))

  def tau2(i: Int, s: BVariable, numberOfStatements: Int): Qbf = Variable(toSignedNeg(i, s.id, numberOfStatements))

  /**
   * Holds exactly when s is true under the three-valued (Kleene) evaluation of the interpretation
   * of copy i, where a statement is true if tau1 holds, false if tau2 holds and undecided if neither.
   */
  def valueTrue(i: Int, s: Bf, numberOfStatements: Int): Qbf = {
    def t(f: Bf): Qbf = valueTrue(i, f, numberOfStatements)
    def f(g: Bf): Qbf = valueFalse(i, g, numberOfStatements)
    s match {
      case v: BVariable => tau1(i, v, numberOfStatements)
      case BTrue() => True()
      case BFalse() => False()
      case UnBF(BNot(), g) => f(g)
      case BinBF(BAnd(), g1, g2) => And(t(g1), t(g2))
      case BinBF(BOr(), g1, g2) => Or(t(g1), t(g2))
      case BinBF(BImplies(), g1, g2) => Or(f(g1), t(g2))
      case BinBF(Iff(), g1, g2) => Or(And(t(g1), t(g2)), And(f(g1), f(g2)))
      case BinBF(XOr(), g1, g2) => Or(And(t(g1), f(g2)), And(f(g1), t(g2)))
      case _ => throw misc.Error("Error in applying function valueTrue with " + s.toString)
    }
  }

  /**
   * Holds exactly when s is false under the three-valued evaluation of copy i.
   */
  def valueFalse(i: Int, s: Bf, numberOfStatements: Int): Qbf = {
    def t(f: Bf): Qbf = valueTrue(i, f, numberOfStatements)
    def f(g: Bf): Qbf = valueFalse(i, g, numberOfStatements)
    s match {
      case v: BVariable => tau2(i, v, numberOfStatements)
      case BTrue() => False()
      case BFalse() => True()
      case UnBF(BNot(), g) => t(g)
      case BinBF(BAnd(), g1, g2) => Or(f(g1), f(g2))
      case BinBF(BOr(), g1, g2) => And(f(g1), f(g2))
      case BinBF(BImplies(), g1, g2) => And(t(g1), f(g2))
      case BinBF(Iff(), g1, g2) => Or(And(t(g1), f(g2)), And(f(g1), t(g2)))
      case BinBF(XOr(), g1, g2) => Or(And(t(g1), t(g2)), And(f(g1), f(g2)))
      case _ => throw misc.Error("Error in applying function valueFalse with " + s.toString)
    }
  }

  def valueUndecided(i: Int)(s: Bf)(numberOfStatements: Int): Qbf =
    And(Not(valueTrue(i, s, numberOfStatements)), Not(valueFalse(i, s, numberOfStatements)))

  def valueInconsistent(i: Int, s: Bf, numberOfStatements: Int): Qbf =
    And(valueTrue(i, s, numberOfStatements), valueFalse(i, s, numberOfStatements))

  def generateLabels(q: Qbf, offset: Int, subFormulas: Set[Qbf]): Map[Qbf, Variable] =
    EncodingFunct2.generateLabels(q, offset, subFormulas)

  def newLabel(offset: Int, offset2: Int): Int = EncodingFunct2.newLabel(offset, offset2)
}
