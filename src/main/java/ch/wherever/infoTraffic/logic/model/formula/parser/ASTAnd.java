/*
 * Parse-tree node type adding nothing to SimpleNode; constructors pass the id, optionally the
 * parser.
 */
package ch.wherever.infoTraffic.logic.model.formula.parser;

public class ASTAnd extends SimpleNode {
  public ASTAnd(int id) {
    super(id);
  }

  public ASTAnd(PropLogicParser p, int id) {
    super(p, id);
  }
}
