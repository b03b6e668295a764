package ch.wherever.infoTraffic.logic.model.formula.parser;

/**
 * Parse-tree leaf listed as "MyID" in jjtNodeName; its name is a variable or one of the
 * constants "0" and "1".
 */
public class ASTMyID extends SimpleNode {
  private String name;

  public ASTMyID(int id) {
    super(id);
  }

  public ASTMyID(PropLogicParser p, int id) {
    super(p, id);
  }

  public void setName(String n) {
    name = n;
  }

  public String getName() {
    return name;
  }
}
