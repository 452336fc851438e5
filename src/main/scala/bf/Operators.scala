/*
 * Marker classes for one unary and five binary logical operators, each of whose toString gives its
 * printed symbol.
 */
package main.scala.bf

abstract class UnOp
abstract class BinOp
case class Not() extends UnOp { override def toString = "¬" }

case class Or() extends BinOp { override def toString = "∨" } //\lor

case class And() extends BinOp { override def toString = "∧" } //\land

case class Iff() extends BinOp { override def toString = "⇔" } //\Leftrightarrow

case class Implies() extends BinOp { override def toString = "⇒" } //\Rightarrow

/**
 * Printed as text, not a symbol.
 */
case class XOr() extends BinOp { override def toString = "xor" }
