package unnamed;

import com.px.print.template.Template;

/**
 * Gives access to a print Template through getTemplate.
 */
public interface TemplateProvider {
    Template getTemplate();
}
