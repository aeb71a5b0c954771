/*
 * Orders version strings for UpdateChecker. Each string is split on runs of non-alphanumeric
 * characters and the pieces are compared in turn, as numbers when both parse as int and otherwise
 * by string order. A null version sorts before any string.
 */
package vellerel;

import java.util.Comparator;

@SuppressWarnings({"WeakerAccess", "unused"})
class VersionComparator implements Comparator {
    final UpdateChecker checker;

    VersionComparator(UpdateChecker checker) {
        this.checker = checker;
    }

    @Override
    public int compare(Object o1, Object o2) {
        String pVer = (String) o1;
        String dVer = (String) o2;
        return compareVersions(pVer, dVer);
    }

    /**
     * 比较两个版本号的大小。
     *
     * @param sourceVersion 源版本号
     * @param targetVersion 目标版本号
     * @return 返回 0 两个版本号相同；正数 源版本号较大；负数 目标版本号较大
     */
    @SuppressWarnings("SameParameterValue")
    public int compareVersions(String sourceVersion, String targetVersion) {
        int result = 0;

        if (sourceVersion == null && targetVersion == null) {
            result = 0;
        } else if (sourceVersion == null) {
            result = -1;
        } else if (targetVersion == null) {
            result = 1;
        } else {
            String[] sourceVersionItems = sourceVersion.split("[^a-zA-Z0-9]+");
            String[] targetVersionItems = targetVersion.split("[^a-zA-Z0-9]+");
            int length = Math.min(sourceVersionItems.length, targetVersionItems.length);

            // The loop runs up to length inclusive so that the end of the shorter string is seen.
            // For example, 1.2 against 1.2.3 reaches i=2 with the source ended and returns -1,
            // while strings with equal piece counts return 0.
            for (int i = 0; i <= length; i++) {
                if (i == sourceVersionItems.length) {
                    if (i == targetVersionItems.length)
                        result = 0;
                    else
                        result = -1;
                    return result;
                }

                if (i == targetVersionItems.length)
                    return 1;

                // A piece that is not an int becomes Integer.MAX_VALUE, so 1.beta against 1.3
                // gives MAX_VALUE minus 3, which is positive. Non-numeric pieces therefore sort
                // after numeric ones. Split drops signs, so both values are non-negative and the
                // subtraction cannot overflow.
                int sourceInt = Integer.MAX_VALUE;

                try {
                    sourceInt = Integer.parseInt(sourceVersionItems[i]);
                } catch (Exception ignored) {

                }

                int targetInt = Integer.MAX_VALUE;

                try {
                    targetInt = Integer.parseInt(targetVersionItems[i]);
                } catch (Exception ignored) {

                }

                if (sourceInt != targetInt) return sourceInt - targetInt;

                // Reached when both ints are equal, including when both pieces are non-numeric;
                // plain string order then decides, so alpha comes before beta. The pieces 01 and 1
                // also land here, and 01 sorts first.
                int stringRes = sourceVersionItems[i].compareTo(targetVersionItems[i]);

                if (stringRes != 0) return stringRes;
            }
        }

        return result;
    }
}
