// Stand-in for the host.
package kd.bos.list.plugin;

import kd.bos.form.plugin.*;

public class AbstractListPlugin extends AbstractFormPlugin {
}
