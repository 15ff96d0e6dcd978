/*
 * Holds a fixed table of known init parameters for the application named "page" and answers three
 * lookups on it: whether a parameter name is known, which advisory message goes with it, and
 * whether its value should be migrated. The constructor loads the advisory messages from the
 * plugin resource bundle and then fills the table, so an instance must exist before any lookup
 * finds anything. The table and the messages are static, and every construction rebuilds them with
 * freshly loaded messages. For any other application name the lookups answer not valid and not to
 * migrate, and give an unknown-application message.
 */
package oracle.ias.upgrade.config.portal;

import java.text.MessageFormat;

import oracle.ias.upgrade.ResourceBundleManager;

class InitParam
{

   /**
    * One table row: the parameter name, its status label, whether its value is carried over, and
    * the advisory message that goes with it, which may be null.
    */
   private static class Param
   {
      private String name;
      private String state;
      private boolean migrate;
      private String logMsg;
      
      Param(String paramName, String paramState, boolean paramMigrate, 
             String msg)
      {
         name = paramName;
         state = paramState;
         migrate = paramMigrate;
         logMsg = msg;
      }
   }
   
   /**
    * Has 100 fixed slots, of which createPPEParamList fills the first 48. The lookup loops stop at
    * the first null slot, so entries must stay contiguous from index 0 and at least one slot after
    * them must stay null.
    */
   private static Param[] mPPEParamList = new Param[100];   
   private static String PAGE = "page";    
   private static String DEPRECATE_MSG;
   private static String PRODUCTION_MSG;
   /**
    * Rows created with NONE carry a null message, so getParamMsg returns null for them just as it
    * does for an unknown name.
    */
   private static final String NONE = null;
   private static String CHECK_MSG;
   private static String REQUIREMENT_MSG;
   private static String NOT_PUBLICIZED_MSG;
       
   private static String DEPRECATED = "DEPRECATED";
   private static String UNKNOWN = "UNKNOWN";
   private static String VALID = "VALID";
   private static String NEW = "NEW";
   private static String NOT_PUBLICIZED = "NOT_PUBLICIZED";
       
   private static String MSG_PRODUCTION = "MSG_PRODUCTION";
   private static String MSG_CHECK = "MSG_CHECK";
   private static String MSG_DEPRECATE = "MSG_DEPRECATE";
   private static String MSG_REQUIREMENT = "MSG_REQUIREMENT";
   private static String MSG_NOT_PUBLICIZED = "MSG_NOT_PUBLICIZED";
      
   /**
    * The message fields are assigned before createPPEParamList because each Param stores the
    * message string it is given at creation. Filling the table first would store the earlier
    * values, which are null on the first construction.
    */
   InitParam()
   {
      DEPRECATE_MSG = 
         ResourceBundleManager.getPluginsString(MSG_DEPRECATE);
      PRODUCTION_MSG = 
         ResourceBundleManager.getPluginsString(MSG_PRODUCTION);
      CHECK_MSG = 
         ResourceBundleManager.getPluginsString(MSG_CHECK);
      NOT_PUBLICIZED_MSG = 
         ResourceBundleManager.getPluginsString(MSG_NOT_PUBLICIZED);
      REQUIREMENT_MSG =
         ResourceBundleManager.getPluginsString(MSG_REQUIREMENT);
      createPPEParamList();
   }
   
   /**
    * Assigns rows by index, so running it again overwrites the same 48 slots instead of appending.
    * In this table only VALID rows have migrate set to true, and useWebCache is the one VALID row
    * without it.
    */
   private static void createPPEParamList()
   {
      int i = 0;
      mPPEParamList[i] = 
          new Param("cacheDir", DEPRECATED, false, DEPRECATE_MSG);
      i++;
      mPPEParamList[i] = 
          new Param("cacheFilePath", DEPRECATED, false, DEPRECATE_MSG);
      i++;
      mPPEParamList[i] = 
          new Param("cacheBuffer", VALID, true, CHECK_MSG);    
      i++;
      mPPEParamList[i] = 
          new Param("cacheEncryptionKey", VALID, true, NONE);
      i++;
      // isValid recognises useWebCache and it is paired with the requirement message, but
      // isParamToMigrate returns false for it.
      mPPEParamList[i] = 
          new Param("useWebCache", VALID, false, REQUIREMENT_MSG);
      i++;
      mPPEParamList[i] = 
          new Param("webCacheHost", DEPRECATED, false, DEPRECATE_MSG);
      i++;
      mPPEParamList[i] = 
          new Param("webCachePort", DEPRECATED, false, DEPRECATE_MSG);
      i++;   
      mPPEParamList[i] = 
          new Param("enableWebCacheStaticRules", NOT_PUBLICIZED, false, NOT_PUBLICIZED_MSG);
      i++;   
      mPPEParamList[i] = 
          new Param("logmode", VALID, true, PRODUCTION_MSG);
      i++;   
      mPPEParamList[i] = 
          new Param("dmsLogging", VALID, true, NONE);
      i++;   
      mPPEParamList[i] = 
          new Param("urlDebugMode", VALID, true, PRODUCTION_MSG);
      i++;   
      mPPEParamList[i] = 
          new Param("urlDebugUsers", VALID, true, PRODUCTION_MSG);
      i++;   
      mPPEParamList[i] = 
          new Param("showPageDebug", VALID, true, PRODUCTION_MSG);
      i++;   
      mPPEParamList[i] = 
          new Param("showError", VALID, true, PRODUCTION_MSG);
      i++;   
      mPPEParamList[i] = 
          new Param("poolSize", VALID, true, CHECK_MSG);   
      i++;   
      mPPEParamList[i] = 
          new Param("requesttime", VALID, true, CHECK_MSG);   
      i++;   
      mPPEParamList[i] = 
          new Param("minTimeout", VALID, true, CHECK_MSG);   
      i++;   
      mPPEParamList[i] = 
          new Param("stall", VALID, true, CHECK_MSG);   
      i++;   
      mPPEParamList[i] = 
          new Param("queueTimeout", VALID, true, CHECK_MSG);
      i++;   
      mPPEParamList[i] = 
          new Param("gcFrequency", NOT_PUBLICIZED, false, NOT_PUBLICIZED_MSG);
      i++;   
      mPPEParamList[i] = 
          new Param("maxParallelPortlets", VALID, true, CHECK_MSG);
      i++;   
      // The only NEW row; it has no message and is not migrated.
      mPPEParamList[i] = 
          new Param("maxParallelPagePortlets", NEW, false, NONE);   
      i++;   
      mPPEParamList[i] = 
          new Param("jspRoot", VALID, true, NONE);
      i++;   
      mPPEParamList[i] = 
          new Param("jspSrcAlias", VALID, true, NONE);
      i++;   
      mPPEParamList[i] = 
          new Param("offlinePath", VALID, true, NONE);   
      i++;   
      mPPEParamList[i] = 
          new Param("offlinePathMxml", VALID, true, NONE);   
      i++;   
      mPPEParamList[i] = 
          new Param("prefix", NOT_PUBLICIZED, false, NOT_PUBLICIZED_MSG);
      i++;   
      mPPEParamList[i] = 
          new Param("httpsports", VALID, true, NONE);   
      i++;   
      mPPEParamList[i] = 
          new Param("useScheme", VALID, true, NONE);   
      i++;   
      mPPEParamList[i] = 
          new Param("usePort", VALID, true, NONE);
      i++;   
      mPPEParamList[i] = 
          new Param("proxyHost", NOT_PUBLICIZED, false, NOT_PUBLICIZED_MSG);
      i++;   
      mPPEParamList[i] = 
          new Param("proxyPort", NOT_PUBLICIZED, false, NOT_PUBLICIZED_MSG);
      i++;   
      mPPEParamList[i] = 
          new Param("proxyUser", NOT_PUBLICIZED, false, NOT_PUBLICIZED_MSG);
      i++;   
      mPPEParamList[i] = 
          new Param("proxyPassword", NOT_PUBLICIZED, false, NOT_PUBLICIZED_MSG);
      i++;   
      mPPEParamList[i] = 
          new Param("proxyRealm", NOT_PUBLICIZED, false, NOT_PUBLICIZED_MSG);
      i++;   
      mPPEParamList[i] = 
          new Param("proxyIgnore", NOT_PUBLICIZED, false, NOT_PUBLICIZED_MSG);
      i++;   
      mPPEParamList[i] = 
          new Param("penaltyFailurePeriod", NOT_PUBLICIZED, false, NOT_PUBLICIZED_MSG);
      i++;   
      mPPEParamList[i] = 
          new Param("penaltyFailureMax", NOT_PUBLICIZED, false, NOT_PUBLICIZED_MSG);
      i++;   
      mPPEParamList[i] = 
          new Param("penaltyPenalizedPeriod", NOT_PUBLICIZED, false, NOT_PUBLICIZED_MSG);
      i++;   
      mPPEParamList[i] = 
          new Param("pregen", DEPRECATED, false, DEPRECATE_MSG);
      i++;   
      mPPEParamList[i] = 
          new Param("pregenServlet", DEPRECATED, false, DEPRECATE_MSG);
      i++;   
      mPPEParamList[i] = 
          new Param("generateESI", NOT_PUBLICIZED, false, NOT_PUBLICIZED_MSG);
      i++;   
      mPPEParamList[i] = 
          new Param("loginCallByWC", DEPRECATED, false, DEPRECATE_MSG);
      i++;   
      mPPEParamList[i] = 
          new Param("buildPartialPage", DEPRECATED, false, DEPRECATE_MSG);
      i++;   
      mPPEParamList[i] = 
          new Param("x509certfile", VALID, true, NONE);
      i++;   
      mPPEParamList[i] = 
          new Param("dadFilePath", DEPRECATED, false, DEPRECATE_MSG);
      i++;   
      mPPEParamList[i] = 
          new Param("sendConnectionHeader", NOT_PUBLICIZED, false, NOT_PUBLICIZED_MSG);
      i++;   
      // logpath is the last row, at index 47; index 48 stays null and ends every lookup loop.
      mPPEParamList[i] =
          new Param("logpath", UNKNOWN, false, NONE);
      i++;   
   }

   private Param[] getPPEInitParams()
   {
     return mPPEParamList;
   }
   
   /**
    * Returns true for any name in the table, whatever its status, so deprecated names such as
    * cacheDir count as valid too. The match is exact and case-sensitive, and appName must not be
    * null because equals is called on it. Example: isValid("logmode", "page") finds the row at
    * index 8 and returns true, while isValid("logmode", "other") returns false without searching.
    */
   boolean isValid(String initParam, String appName)
    {
      boolean isValid = false;
      Param[] paramList = null;
      if (appName.equals(PAGE)){
         paramList = getPPEInitParams();    
         for (int i =0; paramList[i] != null; i++)
         {
            if (paramList[i].name.equals(initParam))
            {
              isValid = true;
              break;
            }
         }
      }
      else 
         return false;
      return isValid;
    }

   /**
    * Returns the row's message, or null when the row has none or the name is not in the table. For
    * an application other than page, it returns the MSG_UNKOWN_APP text formatted with the
    * application name as its only argument. Example: getParamMsg("poolSize", "page") gives the
    * check message loaded by the constructor.
    */
   String getParamMsg(String initParam, String appName)
    {
      String logMsg = null;
      Param[] paramList = null;
      if (appName.equals(PAGE))
      {
         paramList = getPPEInitParams();    
         for (int i =0; paramList[i] != null; i++)
         {
            if (paramList[i].name.equals(initParam))
            {
              logMsg = paramList[i].logMsg;
              break;
            }
         }
      }
      else 
         return (MessageFormat.format(ResourceBundleManager.getPluginsString("MSG_UNKOWN_APP"), appName));  
      return logMsg;
    }


   /**
    * Returns the row's migrate flag. It returns false both for names not in the table and for any
    * application other than page. Example: cacheBuffer gives true, while useWebCache and cacheDir
    * give false.
    */
   boolean isParamToMigrate(String initParam, String appName)
    {
      boolean migrate = false;
      Param[] paramList = null;
      if (appName.equals(PAGE))   
      {
         paramList = getPPEInitParams();    
         for (int i =0; paramList[i] != null; i++)
         {
            if (paramList[i].name.equals(initParam))
            {
              migrate = paramList[i].migrate;
              break;
            }
         }
      }
      else
        return false;    
      return migrate;
    }
}
