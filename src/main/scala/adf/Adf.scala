/*
 * Pairs a set of statements with formulas keyed by statement; each adder returns a new Adf,
 * leaving this one unchanged.
 */
package main.scala.adf

import main.scala.bf.{BVariable, Bf}

class Adf(val statements: Set[BVariable], val acceptanceConditions: Map[BVariable, Bf]){
  override def toString: String = {
    "\n Statements: \n\n" + statements.toString +"\n" +
    "\n Acceptance conditions: \n" + "\n" + acceptanceConditions.toString +"\n"
  }

  def addStatement(s: BVariable): Adf ={
    new Adf(statements + s, acceptanceConditions)
  }

  def addAcceptanceCondition(s: BVariable, p: Bf): Adf ={
    // Re-adding a statement replaces its condition; statements stays unchanged.
    new Adf(statements, acceptanceConditions + (s -> p))
  }
  def numberOfStatements: Int = {
    statements.size
  }

}
