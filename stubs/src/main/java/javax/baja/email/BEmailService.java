/* Stand-in for the station framework: the email service. Instead of a mail server, each message goes to a folder of the station's outbox/. */
package javax.baja.email;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBlob;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEmailService extends BComponent implements BIService
{
  /**
   * Writes outbox/<millis>-<n>/message.txt (headers, a blank line, the body) and each
   * attachment as a file of its own name beside it. A message without recipients fails.
   */
  public synchronized void send(BEmail m) throws IOException
  {
    if (list(m, BEmail.to).isNull() && list(m, BEmail.cc).isNull() && list(m, BEmail.bcc).isNull())
      throw new IOException("Email has no recipients: " + m.getString(BEmail.subject));
    File dir;
    do dir = new File(Sys.getStationHome(), "outbox/" + Clock.millis() + "-" + ++count); while (dir.exists());
    if (!dir.mkdirs()) throw new IOException("Cannot create " + dir);
    BAbsTime date = (BAbsTime)m.get(BEmail.date);
    StringBuilder s = new StringBuilder();
    s.append("From: ").append(m.get(BEmail.from))
     .append("\nTo: ").append(list(m, BEmail.to))
     .append("\nCc: ").append(list(m, BEmail.cc))
     .append("\nBcc: ").append(list(m, BEmail.bcc))
     .append("\nDate: ").append(date.isNull() ? Clock.time() : date)
     .append("\nSubject: ").append(m.getString(BEmail.subject));
    for (BBlobPart p : ((BComponent)m.get(BEmail.attachments)).getChildren(BBlobPart.class))
    {
      String name = new File(p.getString(BBlobPart.fileName)).getName();
      s.append("\nAttachment: ").append(name).append(" (").append(p.getString(BBlobPart.mimeType)).append(')');
      Files.write(new File(dir, name).toPath(), ((BBlob)p.get(BBlobPart.blob)).copyBytes());
    }
    s.append("\n\n").append(m.getString(BEmail.body)).append('\n');
    Files.write(new File(dir, "message.txt").toPath(), s.toString().getBytes(StandardCharsets.UTF_8));
  }

  private static BEmailAddressList list(BEmail m, Property p) { return (BEmailAddressList)m.get(p); }

  public Type[] getServiceTypes() { return new Type[] { TYPE }; }
  public void serviceStarted() {}
  public void serviceStopped() {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmailService.class);

  private int count;
}
