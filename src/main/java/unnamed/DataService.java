/*
 * Declares lookups for items, users and names, a credential check returning an int code, and an
 * amount, on top of the record cursor.
 */
package unnamed;

public interface DataService extends RecordCursor{
	int countItems(ItemRecord itemRecord);
	CloudAccount getHistory();
	User findItem(String username);
	User[] listItems(int position, int count);
	String[] listNames(int count, int flag, int count2);
	int checkCredentials(String username, String password);
	double getAmount();
}
