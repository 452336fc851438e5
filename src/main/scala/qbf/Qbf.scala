package main.scala.qbf
import main.scala.util.misc
import main.scala.util.misc._
import java.io.PrintWriter

/**
 * Class for representing QBFs.
 */
abstract class Qbf {

  /**
   * Prints the formula, writing each conjunct of a top-level conjunction on its own line
   * with a line containing the conjunction symbol between them.
   */
  def printToFileSeparatingConjuncts(p: PrintWriter): Unit = {
    this match {

      case And(f1, f2) =>
        f1.printToFileSeparatingConjuncts(p); p.println("∧"); f2.printToFileSeparatingConjuncts(p);
      case _ => p.println(this);

    }
  }

  /**
   * Translation from a clause to dimacs 0 is not appended
   */
  def clauseToDimacs: String = {
    this match {
      // True becomes the tautology "1 -1", always using variable 1, so the clause stays satisfied.
      case True() => Or(Variable(1), Not(Variable(1))).clauseToDimacs
      // False contributes no literals, so a clause made only of False gives the empty string.
      case False() => ""
      case Variable(id) => id + ""
      case Not(Variable(id)) => "-" + id
      case Or(f1, f2) => f1.clauseToDimacs + " " + f2.clauseToDimacs
      // Any And, Implies, quantifier or non-literal Not inside the clause is rejected here.
      case _ => throw new Error("\n Error in clauseToDimacs: " + this.toString() + " not a disjunction of literals \n")
    }
  }

  /**
   * splits the qbf into a list of qbfs each rooted at a clause, given that the input QBF is a conjuction of clauses
   */
  def splitClausesInConjunction: List[Qbf] = {

    this match {
      case True() | False() | Variable(_) => List(this)
      case Not(Variable(_)) => List(this)
      case And(f1, f2) => {
        // Left-to-right order of the conjunction is kept in the list.
        f1.splitClausesInConjunction ::: f2.splitClausesInConjunction
      }
      // An Or is taken as one whole clause; its contents are not checked.
      case Or(f1, f2) => List(this)
      case _ => throw new Error("\n Error in Qbf:splitClausesInConjunction : " + this + "not a conjunction of clauses\n")
    }
  }

  /**
   * Converts a qbf to negation normal form---i.e., only negation at the level of literals
   */
  def nnf(): Qbf = {
    // Example: Not(And(p, Implies(q, r))) becomes Or(Not(p), And(q, Not(r))).
    this match {
      case Variable(id) => this
      case Not(f) => {
        f match {
          case Variable(id) => this
          case True() => False()
          case False() => True()
          // Both negations are dropped, and the inner formula is still normalised.
          case Not(g) => g.nnf
          case And(f1, f2) => Or(Not(f1).nnf, Not(f2).nnf)
          case Or(f1, f2) => And(Not(f1).nnf, Not(f2).nnf)
          case Implies(f1, f2) => And(f1.nnf, Not(f2).nnf) //recall that f1=>f2 === f2 \/ ~f1
          case ForAll(v, g) => Exists(v, Not(g).nnf)
          case Exists(v, g) => ForAll(v, Not(g).nnf)
          case _ => throw new misc.Error("Error in conversion to nnf with " + this + ": formula not in correct form")
        }
      }
      case True() | False() => this

      case And(f1, f2) => And(f1.nnf, f2.nnf)
      case Or(f1, f2) => Or(f1.nnf, f2.nnf)

      case Implies(f1, f2) => Or(Not(f1).nnf, f2.nnf) //f1=>f2 == ~f1 \/ f2

      case Exists(v, f) => Exists(v, f.nnf)
      case ForAll(v, f) => ForAll(v, f.nnf)

      case _ => throw new misc.Error("Error in conversion to nnf with " + this + ": formula not in correct form")

    }
  }

  /**
   * Naive implementation of conversion of matrix to CNF: p\/(q/\r) === (p\/q)/\(p\/r)
   * assumes that the formula is a matrix and that it is in negated normal form (NNF)
   */
  def distrib: Qbf = {
    this match {
      // Only the top Or is rewritten, so both children must already be CNF. Each step copies p, so
      // size can grow exponentially.
      case Or(p, And(q, r)) => And(Or(p, q).distrib, Or(p, r).distrib)
      case Or(And(p, q), r) => And(Or(p, r).distrib, Or(q, r).distrib)
      case _ => this
    }
  }

  /**
   * Conversion to CNF for boolean QBF---i.e. without quantifiers.
   * Translates non-prenex formula to Cojunctive normal form
   * Assumes available connectives /\, \/, p, ~p, True, False
   */
  def naiveCnf(): Qbf = {
    this match {
      case Variable(id) => this
      case True() | False() => this
      case Not(Variable(id)) => this

      case Or(a, b) => {
        // Children are converted first, so distrib only has to look one level down.
        Or(a.naiveCnf, b.naiveCnf).distrib
      }
      case And(a, b) => And(a.naiveCnf, b.naiveCnf)
      case _ => throw new misc.Error("Error in transformation to cnf with " + this.toString() + ": works only for boolean formulas")

    }
  }

  /**
   * Transforms a QBF to a equivalent one in prenex form.
   * Assumes that the input is in NNF.
   */
  def prenexNaive: Qbf = {
    println(this)
    val prenex = this match {
      case True() => True()
      case False() => False()

      case Variable(id) => this
      case Not(Variable(id)) => this

      //If Q1 and Q2 do not contain any quantifier, then the Q1 AND Q2 does not either
      case And(True() | False() | Variable(_), True() | False() | Variable(_)) => this
      case And(True() | False() | Variable(_), Not(Variable(_))) => this
      case And(Not(Variable(_)), True() | False() | Variable(_) | Not(Variable(_))) => this

      //Pulling out the quantifiers using the equivalences
      //(QxF) AND G   === Qx (F AND G)
      case And(Exists(v, f), g) => Exists(v, And(f.prenexNaive, g.prenexNaive))
      case And(ForAll(v, f), g) => ForAll(v, And(f.prenexNaive, g.prenexNaive))
      case And(f, Exists(v, g)) => Exists(v, And(f.prenexNaive, g.prenexNaive))
      case And(f, ForAll(v, g)) => ForAll(v, And(f.prenexNaive, g.prenexNaive))
      case And(f1, f2) => And(f1.prenexNaive, f2.prenexNaive)

      //If Q1 and Q2 do not contain any quantifier then Q1 OR Q2 does not either
      case Or(True() | False() | Variable(_), True() | False() | Variable(_)) => this
      case Or(True() | False() | Variable(_), Not(Variable(_))) => this
      case Or(Not(Variable(_)), True() | False() | Variable(_) | Not(Variable(_))) => this

      //(QxF) OR G   === Qx (F OR G)
      case Or(Exists(v, f), g) => Exists(v, Or(f.prenexNaive, g.prenexNaive))
      case Or(ForAll(v, f), g) => ForAll(v, Or(f.prenexNaive, g.prenexNaive))
      case Or(f, Exists(v, g)) => Exists(v, Or(f.prenexNaive, g.prenexNaive))
      case Or(f, ForAll(v, g)) => ForAll(v, Or(f.prenexNaive, g.prenexNaive))
      case Or(f1, f2) => Or(f1.prenexNaive, f2.prenexNaive)

      case Exists(v, f) => Exists(v, f.prenexNaive)
      case ForAll(v, f) => ForAll(v, f.prenexNaive)

      case _ => throw new misc.Error("Error in prenexNaive with " + this.toString + " ")

    }

    // One pass pulls a quantifier up only one level: repeat until nothing changes
    if (prenex == this) prenex else prenex.prenexNaive
  }

  /*
   * Translates non-quantified part of prenex formula to CNF
   * Assume input formula is in prenex form and NNF
   * Assumes available connectives /\, \/, p, ~p, True, False
   */
  private def matrixToNaiveCnf: Qbf = {
    this match {
      // The quantifier prefix is kept in order; conversion starts at the first non-quantifier
      // node.
      case Exists(v, f) => Exists(v, f.matrixToNaiveCnf)
      case ForAll(v, f) => ForAll(v, f.matrixToNaiveCnf)
      case _ => naiveCnf
    }
  }

  //Converts to NNF, then to prenex form, then the matrix to CNF
  def pcnfNaive: Qbf = {
    // Order matters: prenexNaive assumes NNF, and naiveCnf rejects Implies and non-literal Not,
    // which nnf removes.
    this.nnf.prenexNaive.matrixToNaiveCnf
  }

  /**
   * Only top-level And nodes split: And(And(a, b), Or(c, d)) gives 3.
   */
  def numberOfConjuncts: Int = {
    this match {
      case And(f1, f2) => f1.numberOfConjuncts + f2.numberOfConjuncts
      case _ => 1
    }
  }

  def upperBoundForNumberOfVariables: Int = {
    this match {
      case True() => 0
      case False() => 0
      case Variable(_) => 1
      case Not(f) => f.numberOfVariables
      case And(f1, f2) => f1.numberOfVariables + f2.numberOfVariables
      case Or(f1, f2) => f1.numberOfVariables + f2.numberOfVariables
      case Implies(f1, f2) => f1.numberOfVariables + f2.numberOfVariables
      case Exists(v, f) => f.numberOfVariables
      case ForAll(v, f) => f.numberOfVariables
      case _ => throw new misc.Error("Error in function Qbf: upperBoundForNumberOfVariables for " + this.toString() + " ")

    }

  }

  def numberOfVariables: Int = variables.size

  /**
   * The set removes duplicates. A quantifier's own variable is added only if it occurs in the
   * body.
   */
  def variables : Set[Variable] = {
   this match {
      case True() => Set()
      case False() => Set()
      case Variable(id) => Set(Variable(id))
      case Not(f) => f.variables
      case And(f1, f2) => f1.variables ++ f2.variables
      case Or(f1, f2) => f1.variables ++ f2.variables
      case Implies(f1, f2) => f1.variables ++ f2.variables
      case Exists(v, f) => f.variables
      case ForAll(v, f) => f.variables
      case _ => throw new misc.Error("Error in function Qbf: upperBoundForNumberOfVariables for " + this.toString() + " ")

    }
    
  }

  /**
   * Equal subformulas merge into one entry; the set always contains this formula itself.
   */
  def subFormulas: Set[Qbf] = {
    this match {
      case True() => Set(True())
      case False() => Set(False())
      case Variable(id) => Set(Variable(id))
      case Not(f) => Set(this) ++ f.subFormulas
      case And(f1, f2) => Set(this) ++ f1.subFormulas ++ f2.subFormulas
      case Or(f1, f2) => Set(this) ++ f1.subFormulas ++ f2.subFormulas
      case Implies(f1, f2) =>  Set(this) ++  f1.subFormulas ++ f2.subFormulas
      case Exists(v, f) => Set(this) ++ f.subFormulas
      case ForAll(v, f) => Set(this) ++ f.subFormulas
      case _ => throw new misc.Error("Error in function Qbf:subFormulas for input " + this.toString() + "")

    }
  }

  /**
   * labels must map every subformula, including this formula, to a variable; a missing entry
   * raises misc.Error.
   */
  def defForm(labels: scala.collection.immutable.Map[Qbf,Variable]): Qbf = {
    def label(f: Qbf): Variable = {
      if (labels.contains(f)) labels(f)
      else throw new misc.Error("Error in Qbf: defForm: no label for formula " + f.toString() + " ")
    }

    def makeConjunction(l : List[Qbf], f: Qbf => Qbf): Qbf = {
     val h = l.head
     // For [a, b, c] this gives And(And(f(a), f(b)), f(c)). The list is never empty because
     // subFormulas contains this formula.
     l.tail.foldLeft(f(h))((Q1, Q2) => And(Q1, f(Q2)))
      
    }
    def  defFormAux(q : Qbf): Qbf = {
      q match {
        case True() => label(q)
        // The unit clause Not(lt) forces False's label to be false.
        case False() => Not(label(q))
        case Variable(_) =>  {
          val lt = label(q)
          // Two clauses encode lt if and only if q.
          And(Or(Not(lt), q), Or(Not(q), lt))
        }
        case Not(f) => {
          val lt = label(q)
          val lf = label(f)
          // lt if and only if not lf: (¬lt ∨ ¬lf) ∧ (lt ∨ lf).
          And(Or(Not(lt), Not(lf)), Or(lt, lf))
        }
        case And(f1, f2) => {
          val lt =   label(q)
          val lf1 = label(f1)
          val lf2 = label(f2)
          // lt implies lf1 and lf2, and lf1 with lf2 together imply lt.
          And(And(Or(Not(lt), lf1),Or(Not(lt), lf2)), Or(lt, Or(Not(lf1), Not(lf2))))

        }
        case Or(f1, f2) =>
          val lt =   label(q)
          val lf1 = label(f1)
          val lf2 = label(f2)
          // lt implies lf1 ∨ lf2, and each of lf1 and lf2 implies lt.
          And(Or(Not(lt),Or(lf1,lf2)), And(Or(lt,Not(lf1)), Or(lt,Not(lf2))))

        case Implies(f1, f2) =>
          val lt =   label(q)
          val lf1 = label(f1)
          val lf2 = label(f2)
          // lt implies ¬lf1 ∨ lf2; both ¬lf1 and lf2 imply lt.
          And(Or(Not(lt), Or(Not(lf1),lf2)), And(Or(lt, lf1),Or(lt, Not(lf2))))

      }
    }
    // The order of the conjuncts follows the set's iteration order.
    makeConjunction(subFormulas.toList, defFormAux)

  }
}
