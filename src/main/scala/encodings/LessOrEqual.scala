/*
 * Abstract Encoding parameterised by indices j, k and two formulas, adding no members.
 */
package main.scala.encodings

import main.scala.adf.Adf
import main.scala.bf.Bf

abstract class LessOrEqual(adf: Adf, j:Int, k:Int, bf1: Bf, bf2: Bf, offset:Int) extends Encoding(adf, j, offset) {

}
