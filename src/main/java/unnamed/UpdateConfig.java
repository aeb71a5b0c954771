/*
 * Keeps one process-wide set of update options: four flags, a poll interval and two suffix lists
 * used for name matching. getInstance creates the instance lazily with double-checked locking on
 * the class. It relies on the volatile field so that other threads see a fully built object.
 * configure sets three of the flags and both lists in one call. Flag four keeps false until
 * assigned directly, and the poll interval keeps -1 until setPollInterval is called.
 */
package unnamed;

import java.util.List;

public class UpdateConfig {
    public static volatile UpdateConfig instance = null;
    public boolean enabledFlagFour = false;
    public boolean enabledFlagOne = false;
    public boolean enabledFlagThree = false;
    public boolean enabledFlagTwo = false;
    public int pollInterval = -1;
    public List<String> secondSuffixList = null;
    public List<String> suffixList = null;

    public static UpdateConfig getInstance() {
        if (instance == null) {
            synchronized (UpdateConfig.class) {
                if (instance == null) {
                    instance = new UpdateConfig();
                }
            }
        }
        return instance;
    }

    public void configure(boolean enabledFlagOne, boolean enabledFlagThree, boolean enabledFlagTwo, List<String> list, List<String> list2) {
        this.enabledFlagOne = enabledFlagOne;
        this.enabledFlagThree = enabledFlagThree;
        this.enabledFlagTwo = enabledFlagTwo;
        setSuffixList(list);
        setSecondSuffixList(list2);
    }

    public boolean isEnabledFlagOne() {
        return this.enabledFlagOne;
    }

    public boolean isEnabledFlagTwo() {
        return this.enabledFlagTwo;
    }

    public boolean isEnabledFlagThree() {
        return this.enabledFlagThree;
    }

    public synchronized void setSuffixList(List<String> list) {
        this.suffixList = list;
    }

    public synchronized void setSecondSuffixList(List<String> list) {
        this.secondSuffixList = list;
    }

    /**
     * Returns true when the name ends with any listed suffix, for example "app.log" against
     * ".log". A name TextUtils3.isEmpty rejects, or a null or empty list, gives false.
     */
    public synchronized boolean matchesSuffixList(String name) {
        if (TextUtils3.isEmpty(name)) {
            return false;
        }
        if (this.suffixList != null && this.suffixList.size() > 0) {
            for (String suffix : this.suffixList) {
                if (name.endsWith(suffix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same test as matchesSuffixList, but against the second list; both share the instance lock
     * with the list setters.
     */
    public synchronized boolean matchesSecondSuffixList(String name) {
        if (TextUtils3.isEmpty(name)) {
            return false;
        }
        if (this.secondSuffixList != null && this.secondSuffixList.size() > 0) {
            for (String suffix : this.secondSuffixList) {
                if (name.endsWith(suffix)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isEnabledFlagFour() {
        return this.enabledFlagFour;
    }

    public int getPollInterval() {
        return this.pollInterval;
    }

    public void setPollInterval(int pollInterval) {
        this.pollInterval = pollInterval;
    }
}
