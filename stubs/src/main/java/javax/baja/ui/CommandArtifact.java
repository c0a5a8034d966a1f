/* Stand-in for the station framework: what a command leaves behind (for undo); the module's commands leave none. */
package javax.baja.ui;

public interface CommandArtifact
{
}
