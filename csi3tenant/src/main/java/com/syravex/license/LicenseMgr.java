/*
 * Keeps each licensed component's key and options in the XML file !licenses/license.csi3 under the
 * station file root, one product entry per module name. loadLicense copies a stored entry into the
 * component, or saves the component's current values when no entry exists yet. updateLicense
 * merges the component's current key and options into the stored entry. Both load the whole file
 * into a License, change it and rewrite the whole file. They are synchronized on the class, so one
 * component's load-change-save cycle cannot interleave with another's.
 */
package com.syravex.license;

import com.tridium.platform.BSystemPlatformService;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.baja.xml.XWriter;

public class LicenseMgr
{

  //////////////////////////////////////////////////////////////////
  // static public
  //////////////////////////////////////////////////////////////////

  public static synchronized void loadLicense(BAbstractLicense meter)
  {
    try
    {
      License lic = load(meter);
      Product p = lic.getProduct(meter.getId());
      if(p != null)
      {
        if(p.key != null)meter.setLicenseKey(p.key);
        // Each stored option string goes through the component's setOption, which decodes it
        // against the current value's type. An option the component lacks fails there and is
        // printed, not thrown.
        for(Iterator it = p.options.keySet().iterator(); it.hasNext();)
        {
          String id = (String)it.next();
          meter.setOption(id,(String)p.options.get(id));
        }
      }
      else
      {
        // First start for this module: record the component's key and options so the file gains an
        // entry for it.
        lic.setProduct(updateProduct(meter, new Product(meter.getId(),meter.getLicenseKey())));
        save(meter,lic);
      }
    }
    catch(Exception e)
    {
      // Any failure here (file not resolvable, bad XML) is printed, and the component keeps its
      // current values.
      e.printStackTrace();
    }
  }

  public static String getHostId()
  {
    // The same host id is used for the file's hid attribute and as the first field of the product
    // code.
    return ((BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE)).getHostId();
  }

  public static synchronized void updateLicense(BAbstractLicense meter)
  {
    try
    {
      License lic = load(meter);
      Product p = lic.getProduct(meter.getId());
      if(p == null)
      {
        lic.setProduct(updateProduct(meter, new Product(meter.getId(),meter.getLicenseKey())));
      }
      else
      {
        // Existing entry: updateProduct only adds or replaces options, so options in the file that
        // the component no longer has are kept.
        lic.setProduct(updateProduct(meter, p));
      }
      save(meter,lic);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  //////////////////////////////////////////////////////////////////
  // static package
  //////////////////////////////////////////////////////////////////

  protected static License load(BAbstractLicense meter) throws Exception
  {
    BIFile root = (BIFile)BOrd.make("file:!").resolve(meter, null).get();
    FilePath fp = new FilePath("!licenses/license.csi3");
    BIFile file = root.getFileSpace().makeFile(fp);
    // A zero-length file counts as absent: a license holding only the host id and no products is
    // written and returned.
    if(file.getSize()==0)
    {
      License lic = new License();
      lic.hid = getHostId();
      XElem xElem = encodeLicense(lic);
      OutputStream os = file.getOutputStream();
      XWriter xw = new XWriter(os);
      xElem.write(xw);
      xw.close();
      return lic;
    }
    XElem xFile = XParser.make(file.getInputStream()).parse(true);
    return decodeLicense(xFile);
  }

  protected static License decodeLicense(XElem xLicense)
  {
    License lic = new License();
    lic.hid = xLicense.get("hid",null);
    XElem[] products = xLicense.elem("current").elems();
    // The loop runs backwards and setProduct replaces by id, so with two elements named alike the
    // first in the file wins.
    for(int i = products.length; --i>=0;lic.setProduct(decodeProduct(products[i])));
    return lic;
  }

  protected static Product decodeProduct(XElem xProduct)
  {
    // A missing key attribute reads back as "", not null.
    Product p = new Product(xProduct.name(), xProduct.get("key",""));
    XElem[] options = xProduct.elems();
    // Same backward order as products: for a duplicated option name, the first element in the file
    // wins.
    for(int i = options.length; --i>=0;p.setOption(options[i].name(), options[i].string()));
    return p;
  }

  protected static XElem encodeLicense(License lic)
  {
    XElem xLicense = new XElem("license");
    xLicense.setAttr("hid",lic.hid);
    xLicense.setAttr("version","1");
    XElem xCurrent = new XElem("current");
    xLicense.addContent(xCurrent);
    // products is a TreeMap, so entries are written sorted by id.
    for(Iterator it = lic.products.keySet().iterator(); it.hasNext();)
    {
      xCurrent.addContent(encodeProduct(lic.getProduct((String)it.next())));
    }
    return xLicense;
  }

  protected static XElem encodeProduct(Product p)
  {
    String id = p.id;
    XElem xProduct = new XElem(id);
    // For an id such as "ab:meter" a namespace is declared for prefix "ab" so the element name is
    // valid XML. A colon at index 0 is not treated as a prefix.
    if(id.indexOf(":")>0)
    {
      String prefix = id.substring(0,id.indexOf(":"));
      xProduct.defineNs(prefix,"http://www.vendor.example/"+prefix);
    }
    // A null key writes no key attribute.
    if(p.key != null)xProduct.setAttr("key",p.key);
    for(Iterator it = p.options.keySet().iterator(); it.hasNext();)
    {
      String id1 = (String)it.next();
      XElem xOption = new XElem(id1);
      xOption.addText(p.getOption(id1));
      xProduct.addContent(xOption);
    }
    return xProduct;
  }

  /**
   * Replaces the file's whole content with lic, so callers must pass a License loaded from the
   * same file to keep other products.
   */
  protected static void save(BAbstractLicense meter,License lic) throws Exception
  {
    BIFile root = (BIFile)BOrd.make("file:!").resolve(meter, null).get();
    FilePath fp = new FilePath("!licenses/license.csi3");
    BIFile file = root.getFileSpace().makeFile(fp);
    XElem xLicense = encodeLicense(lic);
    OutputStream os = file.getOutputStream();
    XWriter xw = new XWriter(os);
    xLicense.write(xw);
    xw.close();
  }

  protected static Product updateProduct(BAbstractLicense meter,Product p) throws Exception
  {
    p.id = meter.getId();
    String key = meter.getLicenseKey();
    // An empty key on the component never erases a key already stored.
    if(!key.equals(""))
    {
      p.key = key;
    }
    Map options = meter.getOptions();
    for(Iterator it = options.keySet().iterator(); it.hasNext();)
    {
      String id = (String)it.next();
      // getOptions returns values of user-defined-1 properties. A non-BSimple value fails this
      // cast and the exception reaches the caller's catch.
      BSimple simple  = (BSimple)options.get(id);
      String string = simple.encodeToString();
      p.setOption(id,string);
    }
    return p;
  }

  //////////////////////////////////////////////////////////////////
  // private
  //////////////////////////////////////////////////////////////////

  private LicenseMgr()
  {
  }

  //////////////////////////////////////////////////////////////////
  // inner class
  //////////////////////////////////////////////////////////////////

  public static class Product
  {
    public String id;
    public String key;
    public java.util.Map options;

    public Product(String id, String key)
    {
      init();
      this.id = id;
      this.key = key;
    }

    private final void init()
    {
      options = new TreeMap();
    }

    public String getOption(String id)
    {
      if(options == null)return null;
      return (String)options.get(id);
    }

    public void setOption(String id, String option)
    {
      // Recreates the map if a caller has set options to null.
      if(options == null)options = new TreeMap();
      options.put(id,option);
    }
  }
  public static class License
  {
    public String hid;
    /**
     * Product id to Product, sorted by id.
     */
    public TreeMap products;

    private final void init()
    {
      products = new TreeMap();
    }

    public License()
    {
      init();
    }

    public Product getProduct(String id)
    {
      return (Product)products.get(id);
    }

    public void setProduct(Product product)
    {
      // Replaces any product with the same id.
      products.put(product.id,product);
    }
  }
}
