/*
 * Abstract encoding base that compares two statements' formulas bf1 and bf2, extending
 * EncodingInQDimacsForm.
 */
package main.scala.encodingInQDimacsForm

import main.scala.adf.Adf
import main.scala.bf.Bf

abstract class LessOrEqual(
    adf: Adf,
    firstStatement: Int,
    secondStatement: Int,
    bf1: Bf,
    bf2: Bf,
    offset: Int
) extends EncodingInQDimacsForm(adf, firstStatement, offset)
