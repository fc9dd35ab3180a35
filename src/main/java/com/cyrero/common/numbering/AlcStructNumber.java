/*
 * Holds a phone number split into an area code and a local part, plus a flag that marks it as
 * mobile. The setters store values as given, including null. dump joins the three values with
 * slashes for display.
 */
package com.cyrero.common.numbering;

public class AlcStructNumber
{
   private String  areaCode;
   private String  local;
   private boolean mobile;

   public AlcStructNumber()
   {
      setAreaCode(null);
      setLocal(null);
      setMobile(false);
   }

   public AlcStructNumber(String areaCode, String local, boolean mobile)
   {
      setAreaCode(areaCode);
      setLocal(local);
      setMobile(mobile);

   }

   public String dump()
   {
      // Null parts print as the word null, so a default-built instance dumps as null/null/false.
      return areaCode + "/" + local + "/" + mobile;
   }

   public String getAreaCode()
   {
      return areaCode;
   }

   public String getLocal()
   {
      return local;
   }

   public boolean isMobile()
   {
      return mobile;
   }

   public void setAreaCode(String areaCode)
   {
      this.areaCode = areaCode;
   }

   public void setLocal(String local)
   {
      this.local = local;
   }

   public void setMobile(boolean mobile)
   {
      this.mobile = mobile;
   }

}
