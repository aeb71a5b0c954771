/*
 * Holds one cell's data-validation state: a formula with two numeric bounds, an ignore-blank flag,
 * a source validation object, an optional shared range and a condition shape. active marks that a
 * validation is present; setSourceValidation and shareWith set it, and clearAll clears it.
 * getRange builds the range lazily from the source's decoder and caches it. removeValidation
 * refuses, with a log entry naming the shared area, when the range reports itself shared.
 */
package unnamed;

public class DataValidation
{
	public static AbstractLogFacade LOGGER = AbstractLogFacade.getLogger(DataValidation.class);

	public boolean ignoreBlank;

	public String formula;
	public double value1;
	public double value2;

	public BaseField cell;
	public SharedRange range;

	public EncodedImage sourceValidation;

	public boolean active;

	public TextShape sharedRef;
	public DrawingShape condition;

	public static class ValidationType
	{
		/**
		 * Every constructed ValidationType is appended here, so the eight constants below fill it
		 * in declaration order, starting with WHOLE.
		 */
		public static ValidationType[] registry = new ValidationType[0];

		public ValidationType(SharedRange.Kind check)
		{
			// Appends this type to the registry
			ValidationType[] n = new ValidationType[registry.length + 1];
			// Each append copies the whole array into one a slot longer. The check argument is not
			// kept.
			System.arraycopy(registry, 0, n, 0, registry.length);
			registry = n;
			n[n.length - 1] = this;
		}
	}

	public static final ValidationType TYPE_WHOLE = new ValidationType(SharedRange.WHOLE);
	public static final ValidationType TYPE_DECIMAL = new ValidationType(SharedRange.DECIMAL);
	public static final ValidationType TYPE_LIST = new ValidationType(SharedRange.LIST);
	public static final ValidationType TYPE_DATE = new ValidationType(SharedRange.DATE);
	public static final ValidationType TYPE_TIME = new ValidationType(SharedRange.TIME);
	public static final ValidationType TYPE_TEXT_LENGTH = new ValidationType(SharedRange.TEXT_LENGTH);
	public static final ValidationType TYPE_CUSTOM = new ValidationType(SharedRange.CUSTOM);
	public static final ValidationType TYPE_ANY = new ValidationType(SharedRange.ANY);

	public DataValidation() {}

	public String getFormula() {
		return this.formula;
	}

	public double getValue1() {
		return this.value1;
	}

	public void removeValidation() {
		if (!this.active) {
			return;
		}

		// getRange may derive the range from the source validation on this first use.
		final SharedRange r = this.getRange();
		if (r.isShared()) {
			DataValidation.LOGGER.error("Cannot remove data validation from "
					+ PositionUtils.formatNode(this.cell) + "" + " as it is part of the shared reference "
					+ PositionUtils.formatPosition(r.getFirstRow(), r.getFirstCol()) + "-"
					+ PositionUtils.formatPosition(r.getLastRow(), r.getLastCol()));
			return;
		}

		// The cell's validation is removed before clearAll resets this object's own state and sets
		// active to false.
		this.cell.removeDataValidation();
		this.clearAll();
	}

	/**
	 * Copies the formula, bounds, flags and source reference, and duplicates the range through
	 * SharedRange's copy constructor. cell, sharedRef and condition stay null for the caller to
	 * set.
	 */
	public DataValidation(final DataValidation dv) {
		this.formula = dv.formula;
		this.value1 = dv.value1;
		this.value2 = dv.value2;
		this.ignoreBlank = dv.ignoreBlank;
		this.active = dv.active;
		this.sourceValidation = dv.sourceValidation;

		if (dv.range != null) {
			this.range = new SharedRange(dv.range);
		}
	}

	public double getValue2() {
		return this.value2;
	}

	/**
	 * Also detaches the shared text shape from the cell when one is attached, so cell must be set
	 * by then.
	 */
	public void clearFormula() {
		this.formula = null;
		if (this.sharedRef != null) {
			this.cell.removeShape(this.sharedRef);
			this.sharedRef = null;
		}
	}

	public final void setCell(final BaseField cell) {
		this.cell = cell;
	}

	public void setValues(final String f, final double l1, final double l2) {
		this.formula = f;
		this.value1 = l1;
		this.value2 = l2;
	}

	public boolean isIgnoreBlank() {
		return this.ignoreBlank;
	}

	public void setSourceValidation(final EncodedImage vdr) {
		// A null source fails Checks.ensure. On success the validation becomes active.
		Checks.ensure(vdr != null);

		this.sourceValidation = vdr;
		this.active = true;
	}

	public final void setSharedRef(final TextShape s) {
		this.sharedRef = s;
	}

	public boolean isActive() {
		return this.active;
	}

	/**
	 * Leaves formula, both values, cell and sharedRef untouched.
	 */
	public final void clearAll() {
		this.sourceValidation = null;
		this.range = null;
		this.ignoreBlank = false;
		this.condition = null;
		this.active = false;
	}

	public void setCondition(final DrawingShape conditional) {
		this.condition = conditional;
	}


	public SharedRange getRange() {
		if (this.range != null) {
			return this.range;
		} else if (this.sourceValidation != null) {
			// Cached so that later calls return the same SharedRange.
			this.range = new SharedRange(this.sourceValidation.getDecoder());
			return this.range;
		} else {
			return null;
		}
	}

	public void shareWith(final DataValidation s) {
		// Sharing onto an already active validation is logged and ignored.
		if (this.active) {
			DataValidation.LOGGER.error("Attempting to share a data validation on cell "
					+ PositionUtils.formatNode(this.cell) + "" + " which already has a data validation");
			return;
		}

		this.clearAll();
		// Takes s's range, deriving it if needed, and drops its own source, so this validation
		// then rests on the shared range alone. The formula and bounds are not copied.
		this.range = s.getRange();
		this.sourceValidation = null;
		this.active = true;
		this.ignoreBlank = s.ignoreBlank;
		this.condition = s.condition;
	}
}
