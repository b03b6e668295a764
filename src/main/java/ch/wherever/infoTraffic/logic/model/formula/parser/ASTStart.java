/*
 * Parse-tree node type adding nothing to SimpleNode; constructors pass the id, optionally the
 * parser.
 */
package ch.wherever.infoTraffic.logic.model.formula.parser;

public class ASTStart extends SimpleNode {
  public ASTStart(int id) {
    super(id);
  }

  public ASTStart(PropLogicParser p, int id) {
    super(p, id);
  }
}
