/*
 * Numbers the parse-tree node kinds; each JJT constant is the index of that kind's name in
 * jjtNodeName.
 */
package ch.wherever.infoTraffic.logic.model.formula.parser;

public interface PropLogicTreeConstants
{
  public int JJTSTART = 0;
  public int JJTVOID = 1;
  public int JJTIMPL = 2;
  public int JJTOR = 3;
  public int JJTAND = 4;
  public int JJTNOT = 5;
  public int JJTMYID = 6;


  public String[] jjtNodeName = {
    "Start",
    "void",
    "Impl",
    "Or",
    "And",
    "Not",
    "MyID",
  };
}
