/*
 * Configuration store offering lookup, insertion, a size count and a view of all entries.
 */
package obp2.statespace;

import java.util.Collection;

public interface IConfigurationStorage <C>{
	
	public C get(C config);
	
	public C put(C config);
	
	public int size();

    public Collection<C> getConfigurations();
}
