/*
 * Stores one keyboard shortcut as four ints, scope, action, key code and modifiers, and serializes
 * them in that fixed order to both a binary stream and a JSON-like object. Each read and write
 * catches any Throwable and reports failure as false or null. The owner reference is set by
 * callers and is never serialized.
 */
package unnamed;

public class KeyBinding extends Saveable2<KeyBinding>{
	public static final KeyBinding EMPTY = new KeyBinding();
	
	public int scope = 0;
	
	public int action = 0;
	
	public int keyCode = 0;
	
	public int modifiers = 0;
	
	
	
	public KeyBinding() {
		super();
	}
	
	

	public KeyBinding(int scope, int action, int keyCode, int modifiers) {
		this.scope = scope;
		this.action = action;
		this.keyCode = keyCode;
		this.modifiers = modifiers;
	}


	@Override
	public KeyBinding[] newArray(int n) {
		return new KeyBinding[n];
	}

	
	@Override
	public KeyBinding newObject() {
		return new KeyBinding();
	}
	
	

	public void setKeyCode(final int keyCode) {
		this.keyCode = keyCode;
	}
	
	

	public void setModifiers(final int modifiers) {
		this.modifiers = modifiers;
	}

	public int getAction() {
		return action;
	}

	public int getKeyCode() {
		return keyCode;
	}

	/**
	 * 获得修饰键
	 */
	public int getModifiers() {
		return modifiers;
	}

	public int getScope() {
		return scope;
	}

	@Override
	public JsonObject2 read(JsonObject2 mapper) {
		try {
			scope = mapper.getInt("scope");
			action  = mapper.getInt("action");
			keyCode = mapper.getInt("keyCode");
			modifiers = mapper.getInt("modifiers");
			return mapper;
		} catch (Throwable e) {
		}
		return null;
	}
	
	@Override
	public JsonObject2 write(JsonObject2 mapper) {
		try {
			mapper.putInt("scope",scope);
			mapper.putInt("action",action);
			mapper.putInt("keyCode",keyCode);
			mapper.putInt("modifiers",modifiers);
			return mapper;
		} catch (Throwable e) {
		}
		return null;
	}



	/**
	 * Reads the four ints in the order write(DataWriter2) emits them; a failure partway leaves the
	 * fields read so far already overwritten.
	 */
	@Override
	public boolean read(DataReader reader) {
		try {
			scope = reader.readInt();
			action  = reader.readInt();
			keyCode = reader.readInt();
			modifiers = reader.readInt();
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean write(DataWriter2 writer) {
		try {
			writer.writeInt(scope);
			writer.writeInt(action);
			writer.writeInt(keyCode);
			writer.writeInt(modifiers);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}


	/**
	 * Excluded from both serialized forms, so it is lost after a save and reload and must be set
	 * again.
	 */
	public TableStatusProvider owner;


	public TableStatusProvider getOwner() {
		return owner;
	}


	public void setOwner(TableStatusProvider owner) {
		this.owner = owner;
	}

}
