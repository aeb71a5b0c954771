/*
 * Holds a plugin record in public fields with matching getters, including an inner Stats class of
 * five int counters. The protected constructor passes a null ByteBlock to BaseNode, and toBytes
 * returns the data of BaseNode's source. getEntries copies the untyped entries list into a Stats
 * array, so every element must be a Stats or toArray throws ArrayStoreException. Loading the class
 * requests a logger and creates a Helper.
 */
package unnamed;

import java.util.ArrayList;

public class PluginInfo extends BaseNode {
   public static class Helper {
      public Helper(){
         super();
      }
   }
   static {
      AbstractLogFacade.getLogger(PluginInfo.class);
      new PluginInfo.Helper();
   }

   public class Stats {
      public Stats(){
         super();
      }

      public int getTotal(){
         return this.total;
      }

      public int getRank(){
         return this.rank;
      }

      public int getLevel(){
         return this.level;
      }

      public int getScore(){
         return this.score;
      }

      public int getWeight(){
         return this.weight;
      }

      public int rank;
      public int level;
      public int score;
      public int weight;
      public int total;
   }

   public PluginHeader getInfo(){
      return this.info;
   }

   public byte[] toBytes(){
      return this.getSource().getData();
   }

   public boolean isEnabled(){
      return this.enabled;
   }

   public int getVersion(){
      return this.version;
   }

   public String getName(){
      return this.name;
   }

   public int getSize(){
      return this.size;
   }

   public PluginInfo.Stats[] getEntries(){
      PluginInfo.Stats[] stats = new PluginInfo.Stats[this.entries.size()];
      return (PluginInfo.Stats[])this.entries.toArray(stats);
   }

   protected PluginInfo(){
      super((ByteBlock)null);
   }

   public PluginHeader info;
   public String name;
   public ArrayList entries;
   public boolean enabled;
   public int version;
   public int size;
}
