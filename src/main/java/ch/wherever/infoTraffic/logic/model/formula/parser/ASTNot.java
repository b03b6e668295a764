/*
 * Parse-tree node type adding nothing to SimpleNode; constructors pass the id, optionally the
 * parser.
 */
package ch.wherever.infoTraffic.logic.model.formula.parser;

public class ASTNot extends SimpleNode {
  public ASTNot(int id) {
    super(id);
  }

  public ASTNot(PropLogicParser p, int id) {
    super(p, id);
  }
}
