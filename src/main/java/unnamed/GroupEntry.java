/*
 * Holds a group id and display name; a null name becomes "Group", while the id is kept as given.
 */
package unnamed;

public final class GroupEntry {
   public final String groupId;
   public final String groupName;

   public GroupEntry(String groupId, String name) {
      this.groupId = groupId;
      String groupName;
      if (name == null) {
         groupName = "Group";
      } else {
         groupName = name;
      }

      this.groupName = groupName;
   }
}
