/*
 * Lombok data holder for a category item's root and check flags and its text, with generated
 * accessors and constructors.
 */
package unnamed;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class SecondCategoryItemData {
	private boolean	root;
	private boolean	check;
	private String	text;
}
