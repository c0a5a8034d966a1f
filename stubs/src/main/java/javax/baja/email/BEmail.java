/* Stand-in for the station framework: an email message. */
package javax.baja.email;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEmail extends BComponent
{
  public static final Property from = newProperty(0, BEmailAddress.NULL, null);
  public void setFrom(BEmailAddress v) { set(from, v, null); }

  public static final Property to = newProperty(0, BEmailAddressList.NULL, null);

  public static final Property cc = newProperty(0, BEmailAddressList.NULL, null);
  public void setCc(BEmailAddressList v) { set(cc, v, null); }

  public static final Property bcc = newProperty(0, BEmailAddressList.NULL, null);
  public void setBcc(BEmailAddressList v) { set(bcc, v, null); }

  public static final Property date = newProperty(0, BAbsTime.NULL, null);
  public void setDate(BAbsTime v) { set(date, v, null); }

  public static final Property subject = newProperty(0, "", null);
  public static final Property body = newProperty(0, "", null);

  public static final Property attachments = newProperty(0, new BEmailPartList(), null);
  public void setAttachments(BEmailPartList v) { set(attachments, v, null); }

  public BEmail() {}

  public BEmail(BEmailAddressList to, String subject, String body)
  {
    set(BEmail.to, to, null);
    setString(BEmail.subject, subject, null);
    setString(BEmail.body, body, null);
  }

  public BEmail(BEmailAddress to, String subject, String body)
  {
    this(to.isNull() ? BEmailAddressList.NULL : new BEmailAddressList(to), subject, body);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmail.class);
}
