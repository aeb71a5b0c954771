package unnamed;

public interface ResultListener {
	
    /**
     * Delivers the card info text together with the cached member card.
     */
    public void onResult(String cardInfo, MemberCard4 memberCardCache);
}
