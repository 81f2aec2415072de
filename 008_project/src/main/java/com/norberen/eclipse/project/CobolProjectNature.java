package com.norberen.eclipse.project;

import com.norberen.eclipse.project.builder.CobolBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * The COBOL project nature: a project with it is built by the COBOL builder.
 */
public class CobolProjectNature implements IProjectNature
{
	/** the nature id */
	public static final String NATURE_ID = "com.norberen.eclipse.project.cobolNature"; //$NON-NLS-1$

	/** the project that has this nature */
	private IProject _project;

	/**
	 * Add the COBOL builder to the project's build spec.
	 * @see org.eclipse.core.resources.IProjectNature#configure()
	 */
	public void configure() throws CoreException
	{
		IProjectDescription desc = _project.getDescription();
		List<ICommand> commands = new ArrayList<ICommand>(Arrays.asList(desc.getBuildSpec()));
		for (ICommand command : commands)
		{
			if (CobolBuilder.BUILDER_ID.equals(command.getBuilderName()))
				return;
		}
		ICommand command = desc.newCommand();
		command.setBuilderName(CobolBuilder.BUILDER_ID);
		commands.add(command);
		desc.setBuildSpec(commands.toArray(new ICommand[commands.size()]));
		_project.setDescription(desc, null);
	}

	/**
	 * Remove the COBOL builder from the project's build spec.
	 * @see org.eclipse.core.resources.IProjectNature#deconfigure()
	 */
	public void deconfigure() throws CoreException
	{
		IProjectDescription desc = _project.getDescription();
		List<ICommand> commands = new ArrayList<ICommand>(Arrays.asList(desc.getBuildSpec()));
		commands.removeIf(command -> CobolBuilder.BUILDER_ID.equals(command.getBuilderName()));
		desc.setBuildSpec(commands.toArray(new ICommand[commands.size()]));
		_project.setDescription(desc, null);
	}

	public IProject getProject()
	{
		return _project;
	}

	public void setProject(IProject project)
	{
		_project = project;
	}
}
