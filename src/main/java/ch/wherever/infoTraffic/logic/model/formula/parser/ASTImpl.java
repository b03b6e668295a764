/*
 * Parse-tree node type adding nothing to SimpleNode; constructors pass the id, optionally the
 * parser.
 */
package ch.wherever.infoTraffic.logic.model.formula.parser;

public class ASTImpl extends SimpleNode {
  public ASTImpl(int id) {
    super(id);
  }

  public ASTImpl(PropLogicParser p, int id) {
    super(p, id);
  }
}
