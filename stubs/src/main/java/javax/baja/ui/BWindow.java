/* Stand-in for the station framework: a window of its owner widget; open, its widgets run; nothing is shown. */
package javax.baja.ui;

import java.util.function.Consumer;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWindow extends BWidget
{
  /** Told of each window (and dialog) that opens; a test may look at it there. */
  public static Consumer<BWindow> onOpen = w -> {};

  public BWindow() {}
  public BWindow(BWidget owner, BWidget content)
  {
    this.owner = owner;
    setChild("content", content);
  }


  public void setScreenSizeToPreferredSize() { relayout(); }

  /** There is no screen: the window keeps its size and has no place. */
  public void setBoundsCenteredOnScreen() {}

  public void open()
  {
    startTree();
    onOpen.accept(this);
  }

  public void close() { stopTree(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWindow.class);

  BWidget owner;
}
