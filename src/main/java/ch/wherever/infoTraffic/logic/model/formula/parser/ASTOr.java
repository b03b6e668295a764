/*
 * Parse-tree node type adding nothing to SimpleNode; constructors pass the id, optionally the
 * parser.
 */
package ch.wherever.infoTraffic.logic.model.formula.parser;

public class ASTOr extends SimpleNode {
  public ASTOr(int id) {
    super(id);
  }

  public ASTOr(PropLogicParser p, int id) {
    super(p, id);
  }
}
