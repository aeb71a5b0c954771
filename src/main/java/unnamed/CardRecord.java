/*
 * Holds one card points exchange: card, member, grade, transaction and card-type values plus an
 * array of ExchangeDetail entries. Two read overloads fill the fields from a DataReader in one
 * fixed order. Only the first passes a context on to the detail array. The binary write emits the
 * same sequence, and the JSON write puts each value under its own key. Failures never propagate:
 * any Throwable makes the reads and the binary write return false and the JSON write return null.
 */
package unnamed;

/**
 * Saveable2 record of a card points exchange. Binary read and write must list the fields in the
 * same order and with the same types. A new field has to go into both reads, the binary write and
 * the JSON write at matching positions.
 */
public class CardRecord extends Saveable2<CardRecord> {

	/**
	 * Shared instance used only as a factory through newObject and newArray.
	 */
	public static final CardRecord PROTOTYPE = new CardRecord();
	
	@Override
	public CardRecord newObject() {
		// The new object has the field defaults (zeros and empty strings), while details stays
		// null.
		return new CardRecord();
	};
	
	@Override
	public CardRecord[] newArray(int size) {
		return new CardRecord[size];
	};
	
	@Override
	public boolean read(DataReader in, int context) {
		// A failure partway through leaves the fields read before it overwritten and the rest
		// unchanged, so a false result can come with a partly updated object.
		boolean success = true;
		try{
			cardId = in.readLong();
			cardNo = in.readUTF();
			memberName = in.readUTF();
			memberId = in.readLong();
			memberMobile = in.readUTF();
			gradeId = in.readLong();
			gradeName = in.readUTF();
			txNo = in.readUTF();
			// costPointsTotal is the only int among the numbers; it must stay readInt to match the
			// writeInt in the binary write, or every later field is read from shifted bytes.
			costPointsTotal = in.readInt();
			cardTypeId = in.readLong();
			cardTypeName = in.readUTF();
			operatorName = in.readUTF();
			// The detail array comes last. The context given to this overload is passed on to its
			// read.
			details = ExchangeDetail.EMPTY.readArray(in, context);
		}catch(Throwable t){
			success = false;
		}
		return success;
	}
	
	@Override
	public boolean read(DataReader in) {
		boolean success = true;
		try{
			cardId = in.readLong();
			cardNo = in.readUTF();
			memberName = in.readUTF();
			memberId = in.readLong();
			memberMobile = in.readUTF();
			gradeId = in.readLong();
			gradeName = in.readUTF();
			txNo = in.readUTF();
			costPointsTotal = in.readInt();
			cardTypeId = in.readLong();
			cardTypeName = in.readUTF();
			operatorName = in.readUTF();
			// Same sequence as the other overload; the only difference is that the detail array is
			// read without a context.
			details = ExchangeDetail.EMPTY.readArray(in);
		}catch(Throwable t){
			success = false;
		}
		return success;
	}
	
	@Override
	public boolean write(DataWriter2 out) {
		boolean success = true;
		// success is always true at this point, so the block always runs.
		if(success) try{
			out.writeLong(cardId);
			out.writeUTF(cardNo);
			out.writeUTF(memberName);
			out.writeLong(memberId);
			out.writeUTF(memberMobile);
			out.writeLong(gradeId);
			out.writeUTF(gradeName);
			out.writeUTF(txNo);
			out.writeInt(costPointsTotal);
			out.writeLong(cardTypeId);
			out.writeUTF(cardTypeName);
			out.writeUTF(operatorName);
			// The detail array is written last, matching its position in both reads.
			writeSaveableArray(out, details);
		}catch(Throwable t){
			success = false;
		}
		return success;
	}
	
	@Override
	public JsonObject2 write(JsonObject2 out) {
		boolean success = true;
		if(success) try{
			// Key order here does not affect the binary format, but the file's rule keeps it
			// aligned with the other three methods.
			out.putLong("cardId", cardId);
			out.putString("cardNo", cardNo);
			out.putString("memberName", memberName);
			out.putLong("memberId", memberId);
			out.putString("memberMobile", memberMobile);
			out.putLong("gradeId", gradeId);
			out.putString("gradeName", gradeName);
			out.putString("txNo", txNo);
			out.putInt("costPointsTotal", costPointsTotal);
			out.putLong("cardTypeId", cardTypeId);
			out.putString("cardTypeName", cardTypeName);
			out.putString("operatorName", operatorName);
			// The JSON key is "detailList", not the field name.
			out.putObjectArray("detailList", details);
		}catch(Throwable t){
			// Callers get null rather than a half-filled object.
			out = null;
		}
		return out;
	}
	
	public CardRecord(){}
	
	/**
	 * Strings start empty rather than null and numbers start at zero, so a fresh record can be
	 * written before any setter runs.
	 */
	public long	cardId = 0L;
	public String	cardNo = "";
	public	String memberName = "";
	public	long    memberId = 0L;
	public	String  memberMobile = "";
	public	long	gradeId = 0L;
	public	String	gradeName = "";	
    public	String  txNo = "";
	public	int     costPointsTotal = 0;
	public	long	cardTypeId = 0L;
	public	String	cardTypeName = "";
	public String	operatorName = "";
	/**
	 * Has no default, so it stays null until set or read.
	 */
	public	ExchangeDetail[] details;
	
	public void setCardId(long cardId) {
		this.cardId = cardId;
	}
	
	public long getCardId() {
		return cardId;
	}
	
	public int getCostPointsTotal() {
		return costPointsTotal;
	}
	
	public void setCostPointsTotal(int costPointsTotal) {
		this.costPointsTotal = costPointsTotal;
	}
	
	/**
	 * The caller's array reference is stored as is, so later changes to that array show up in this
	 * record and in what it writes.
	 */
	public void setDetails(ExchangeDetail[] details) {
		this.details = details;
	}
	
	public ExchangeDetail[] getDetails() {
		return details;
	}
	
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	
	public String getCardNo() {
		return cardNo;
	}
	
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	
	public String getMemberName() {
		return memberName;
	}
	
	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}
	
	public long getMemberId() {
		return memberId;
	}
	
	public void setMemberMobile(String memberMobile) {
		this.memberMobile = memberMobile;
	}
	
	public String getMemberMobile() {
		return memberMobile;
	}
	
	public void setGradeId(long gradeId) {
		this.gradeId = gradeId;
	}
	
	public long getGradeId() {
		return gradeId;
	}
	
	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}
	
	public String getGradeName() {
		return gradeName;
	}
	
	public void setTxNo(String txNo) {
		this.txNo = txNo;
	}
	
	public String getTxNo() {
		return txNo;
	}
	
    public void setCardTypeId(long cardTypeId) {
    	this.cardTypeId = cardTypeId;
	}
	
    public long getCardTypeId() {
		return cardTypeId;
	}
    
    public void setCardTypeName(String cardTypeName) {
    	this.cardTypeName = cardTypeName;
    }
    
    public String getCardTypeName() {
		return cardTypeName;
	}
    
    public void setOperatorName(String operatorName) {
    	this.operatorName = operatorName;
    }
    
    public String getOperatorName() {
		return operatorName;
	}
}
