package com.syravex.tenant.ui;

import com.tridium.workbench.shell.BNiagaraWbShell;

import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BMenu;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWindow;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.table.BTable;

/** Finds widgets in a widget tree and opens views in a shell, for the UI tests. */
final class Ui
{
  /** The components of that class in the tree under root (root first), depth first. */
  static <T> List<T> all(BComplex root, Class<T> c)
  {
    List<T> list = new ArrayList<>();
    if (c.isInstance(root)) list.add(c.cast(root));
    for (BComponent k : ((BComponent)root).getChildComponents()) list.addAll(all(k, c));
    return list;
  }

  static <T> T first(BComplex root, Class<T> c) { return all(root, c).get(0); }

  /** The texts of the visible labels in the tree, each followed by '|'. */
  static String texts(BComplex root)
  {
    StringBuilder s = new StringBuilder();
    for (BLabel l : all(root, BLabel.class)) if (l.isVisible()) s.append(l.getText()).append('|');
    return s.toString();
  }

  /** The text field of the widget after the label with this caption (in a dialog's grid of captions and editors). */
  static BTextField field(BComplex root, String caption)
  {
    for (BLabel l : all(root, BLabel.class))
      if (caption.equals(l.getText()))
      {
        List<BComponent> kids = List.of(((BComponent)l.getParent()).getChildComponents());
        return first(kids.get(kids.indexOf(l) + 1), BTextField.class);
      }
    throw new AssertionError("No field " + caption);
  }

  /** A shell showing the component in the view of this name (null: its default view). */
  static BNiagaraWbShell open(BComponent c, String view)
  {
    BNiagaraWbShell shell = new BNiagaraWbShell();
    shell.hyperlink(BOrd.make(c.getAbsoluteOrd() + (view == null ? "" : "|view:" + view)));
    return shell;
  }

  /** Presses and releases a mouse button over a row (0 = the first) of a table; button 3 pops up a menu. */
  static void click(BTable table, int button, int row)
  {
    BMouseEvent e = new BMouseEvent(button, 10, row * 20 + 10, 1);
    table.getController().mousePressed(e);
    table.getController().mouseReleased(e);
  }

  /** Puts the hooks of dialogs, windows and menus back as they were. */
  static void reset()
  {
    BDialog.answer = d -> BDialog.OK;
    BWindow.onOpen = w -> {};
    BMenu.onOpen = m -> {};
  }
}
