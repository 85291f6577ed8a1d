/*
 * Static helpers for a sync command that work on a Git repository and on sync result records. The
 * Git helpers list the file changes between two commits, find the last commit in which a deleted
 * file still existed, check such files back out, and then undo that checkout with a hard reset.
 * checkoutDeletedFilesSource and cleanUpDeletedFiles are meant as a pair, because the restored
 * paths stay in the working tree and index until the reset. Other helpers turn a JGit commit into
 * a Gitcommit record, copy outcomes into SyncLogger entries, write a ProgramList to a JSON file in
 * a target folder, and build fixed program lists chosen by name. The only state the methods share
 * is the static logger.
 */
package com.elnetec.ispw.cli.utils;

import com.elnetec.ispw.cli.resources.Messages;
import com.elnetec.ispw.wzzms.git.jaxb.Gitcommit;
import com.elnetec.ispw.wzzms.model.LevelLoadLib;
import com.elnetec.ispw.wzzms.model.LifeCycleLoadModule;
import com.elnetec.ispw.wzzms.model.Program;
import com.elnetec.ispw.wzzms.model.ProgramList;
import com.elnetec.ispw.wzzms.models.SyncLogger;
import com.elnetec.ispw.wzzms.models.SyncStatus;
import com.ispw.wzzms.datagroups.TSLR;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.tuple.Triple;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.api.errors.CheckoutConflictException;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.api.errors.InvalidRefNameException;
import org.eclipse.jgit.api.errors.NoHeadException;
import org.eclipse.jgit.api.errors.RefAlreadyExistsException;
import org.eclipse.jgit.api.errors.RefNotFoundException;
import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.diff.RawTextComparator;
import org.eclipse.jgit.errors.AmbiguousObjectException;
import org.eclipse.jgit.errors.IncorrectObjectTypeException;
import org.eclipse.jgit.errors.MissingObjectException;
import org.eclipse.jgit.errors.RevisionSyntaxException;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.util.io.DisabledOutputStream;
import org.eclipse.osgi.util.NLS;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncUtils {
	/**
	 * Failures in getCommitByCommitId, populateGitCommit and writeProgramListToFile are reported
	 * here and not thrown, so callers see null or a missing file instead of an exception.
	 */
	private final static Logger log = LoggerFactory.getLogger(SyncUtils.class);
	
	/**
	 * Private so the class is used only through its static methods.
	 */
	private SyncUtils() {
		
	}
	
	/**
	 * Returns an empty list when either hash is null or empty, when a hash does not resolve, or
	 * for "-2" when the current commit has no parent.
	 * Diffs run from the older tree to the newer one, so ADD means present only in currentHash.
	 * Renames come back as RENAME entries rather than a delete plus an add.
	 */
	public static List<DiffEntry> getDiffsFromCommit(String oldHash, String currentHash, Repository repository) throws MissingObjectException, IncorrectObjectTypeException, IOException {
		// Starts empty so that every early exit still returns a non-null list.
		List<DiffEntry> diffs = new ArrayList<>();
		
		if(oldHash == null || oldHash.isEmpty() || currentHash == null || currentHash.isEmpty()) {
			return diffs;
		} else if(oldHash.equalsIgnoreCase("-2")) {
			// "-2" means: compare the current commit against its first parent
			try(RevWalk walk = new RevWalk(repository)) {
	            // resolve gives null for a string that names no object, which leaves the result
	            // empty.
	            ObjectId currHash = repository.resolve(currentHash);
	            if(currHash != null) {
	            	RevCommit currentCommit = walk.parseCommit(currHash);
	            	// The repository's first commit has no parent, so there is nothing to compare.
	            	if(currentCommit != null && currentCommit.getParentCount() > 0) {
						// Only the first parent is used, so for a merge commit the changes brought
						// in by other parents are not compared. The parent is parsed through the
						// same walk so that its tree is available to the scan.
						RevCommit previousCommit = walk.parseCommit(currentCommit.getParent(0).getId());
						if(previousCommit != null) {

				            // Only the list of entries from scan is needed, so patch text is sent
				            // to a stream that discards it.
				            try(DiffFormatter df = new DiffFormatter( DisabledOutputStream.INSTANCE ) ) {
				                df.setRepository( repository );
				                df.setDiffComparator( RawTextComparator.DEFAULT );
				                df.setDetectRenames( true );
				                diffs = df.scan( previousCommit.getTree(), currentCommit.getTree() );
				            }
						
						}
					}
	            }
				walk.dispose();
	        }
		} else {
			// Any value other than "-2" is treated as a revision string, and both strings must
			// resolve before anything is compared.
			try(RevWalk walk = new RevWalk(repository)) {
	            ObjectId prevHash = repository.resolve(oldHash);
	            ObjectId currHash = repository.resolve(currentHash);
	            if(prevHash != null && currHash != null) {
		            RevCommit previousCommit = walk.parseCommit(prevHash);
					RevCommit currentCommit = walk.parseCommit(currHash);

		            try(DiffFormatter df = new DiffFormatter( DisabledOutputStream.INSTANCE ) ) {
		                df.setRepository( repository );
		                df.setDiffComparator( RawTextComparator.DEFAULT );
		                df.setDetectRenames( true );
		                diffs = df.scan( previousCommit.getTree(), currentCommit.getTree() );
		            }
	            }
				walk.dispose();
	        }
		}
	    return diffs;
	}
	
	/**
	 * Walks the history from deleteCommit, limited to commits that touched deletedFilePath, newest
	 * first. For example, if commit A adds f, B edits f and C deletes f, the log from C for f
	 * yields C, B, A and the method returns B, whose tree still holds f. Returns null when either
	 * argument is null or when no earlier commit touched the path.
	 */
	public static RevCommit findLastCommitWhereSourceExisted(
			String deletedFilePath, String deleteCommit, Git git) throws RevisionSyntaxException, AmbiguousObjectException, IncorrectObjectTypeException, IOException, NoHeadException, GitAPIException {
		
		RevCommit commitWithPreviousSource = null;
		if(deletedFilePath != null && deleteCommit != null) {
			ObjectId changeCommit = git.getRepository().resolve(deleteCommit);
			Iterable<RevCommit> commitLog = git.log().add(changeCommit).addPath(deletedFilePath).call();     
			Iterator<RevCommit> it = commitLog.iterator();
			
			// Skip over the commit that deleted the file
			it.next();
			if(it.hasNext()) {
				commitWithPreviousSource = it.next();
			}
		}
		
		return commitWithPreviousSource;
	}
	
	/**
	 * Each key is a file path and each value is the revision to take it from. Each path is checked
	 * out separately from its own revision into the working tree and index, and a null map does
	 * nothing.
	 */
	public static void checkoutDeletedFilesSource(HashMap<String,String> deletedFiles, Git git) throws RefAlreadyExistsException, RefNotFoundException, InvalidRefNameException, CheckoutConflictException, GitAPIException, IOException {
		
		if(deletedFiles != null) {
			for(Map.Entry<String,String> deletedFile : deletedFiles.entrySet()) {
				git.checkout()
			       .setStartPoint(deletedFile.getValue())
			       .addPath(deletedFile.getKey())
			       .call();
			}
		}
	}
	
	/**
	 * A hard reset to HEAD discards every index and working-tree change to tracked files, which
	 * removes paths restored by checkoutDeletedFilesSource. Untracked files are left alone.
	 */
	public static void cleanUpDeletedFiles(Git git) throws CheckoutConflictException, GitAPIException {
		git.reset().setMode(ResetCommand.ResetType.HARD).call();
	}
	
	/**
	 * Returns null after logging when the repository cannot be opened or the commit cannot be
	 * parsed.
	 */
	public static RevCommit getCommitByCommitId(String gitLocalPath, String commitId) {
		RevCommit commit = null;
		// Runs before the try, so a commitId that is not a full hex object id throws to the caller
		// instead of being logged.
		ObjectId commitIdObject = ObjectId.fromString(commitId);
		
		try(Repository repository = Git.open(new File(gitLocalPath)).getRepository()) {
	
			try (RevWalk revWalk = new RevWalk(repository)) {
				commit = revWalk.parseCommit(commitIdObject);
			}
		}
		catch (Exception e) {
			log.error("Error while looking for component using commit ID: " + e.getMessage());
		}
		return commit;
	}
	
	/**
	 * The committer time goes through Date.toString, is parsed back and is re-formatted without a
	 * zone, so the XML value is the wall-clock time in the JVM default zone with no offset. If
	 * parsing or the factory fails, the datetime stays null but the other fields are still set.
	 */
	public static Gitcommit populateGitCommit(RevCommit commit) {
		Gitcommit gitCommit = new Gitcommit();
		XMLGregorianCalendar xmlDate = null;
		Date commitDate = commit.getCommitterIdent().getWhen();
		
		String oldFormat = "EEE MMM dd HH:mm:ss zzz yyyy";
		String newFormat = "yyyy-MM-dd'T'HH:mm:ss";
		// An English locale is needed because the day and month names from Date.toString are
		// always English.
		SimpleDateFormat sdf = new SimpleDateFormat(oldFormat, Locale.ENGLISH);
		Date newDate = null;
		try {
			newDate = sdf.parse(commitDate.toString());
			// Reusing one formatter keeps the parse and the format in the same locale and time
			// zone.
			sdf.applyPattern(newFormat);
			String newdateInString = sdf.format(newDate);
			xmlDate = DatatypeFactory.newInstance().newXMLGregorianCalendar(newdateInString);
		} catch (ParseException | DatatypeConfigurationException e) {
			log.error(e.getMessage());
		}
		
		// Committer name and message are trimmed. getName gives the full hex SHA-1 of the commit.
		gitCommit.setCommitter(commit.getCommitterIdent().getName().trim());
		gitCommit.setMessage(commit.getFullMessage().trim());
		gitCommit.setSha1Hash(commit.getName());
		gitCommit.setDatetime(xmlDate);
		
		return gitCommit;
	}
	
	/**
	 * Looks only at the entry stored under ACTION_DEFAULT. If there is none, nothing is changed or
	 * added.
	 */
	public static void updateSyncStatusIfExists(SyncLogger syncLogger, String componentName,
			boolean success, String message) {
		SyncStatus syncStatus = syncLogger.getSyncStatus(componentName, SyncStatus.ACTION_DEFAULT);
		if(syncStatus != null) {
			syncStatus.setSuccess(success);
			syncStatus.setMessage(message);
		}
	}
	
	/**
	 * Matches on the given status's component name and action, and copies only its success flag
	 * and message into the logger's entry.
	 */
	public static void updateSyncStatusIfExists(SyncLogger syncLogger, SyncStatus syncStatus) {
		SyncStatus syncLoggerEntry = syncLogger.getSyncStatus(syncStatus.getCompName(), syncStatus.getAction());
		if (syncLoggerEntry != null) {
			syncLoggerEntry.setSuccess(syncStatus.isSuccess());
			syncLoggerEntry.setMessage(syncStatus.getMessage());
		}
	}

	/**
	 * The triple holds a result object (left), a success flag (middle) and a message (right). When
	 * the left value is a TSLR, the entry found under its Mname and the action is updated, or a
	 * new entry is added under componentName and path. When it is a String, the upper-cased name
	 * selects the entry to update. Returns the TSLR, or null for any other left value.
	 */
	public static TSLR populateLoggerWithSyncResults(String componentName, String path,
			Triple<Object, Boolean, String> syncResults, SyncLogger syncLogger, char action) {
		TSLR tslr = null;

		if(syncResults.getLeft() instanceof TSLR) {
			tslr = (TSLR) syncResults.getLeft();
			SyncStatus syncStatus = syncLogger.getSyncStatus(tslr.getMname(), action);
			if(syncStatus != null) {
				syncStatus.setSuccess(syncResults.getMiddle());
				syncStatus.setMessage(syncResults.getRight());
			} else {
				// A new entry is keyed by componentName and path, not by the TSLR's Mname used for
				// the lookup.
				syncStatus = new SyncStatus(componentName, path, syncResults.getMiddle(),
						syncResults.getRight(), action);
				syncLogger.addSyncStatus(syncStatus);		
			}	
		} else if(syncResults.getLeft() instanceof String) {
			String name = (String) syncResults.getLeft();
			// Adds a failed placeholder for componentName only when none exists, so an entry
			// already present keeps its current values here.
			syncLogger.addSyncStatusIfAbsent(new SyncStatus(componentName, path, false,
					Messages.failure, action));

			// The update goes to whichever entry is stored under the upper-cased name, with the
			// given action.
			SyncStatus syncStatus = syncLogger.getSyncStatus(name.toUpperCase(), action);
			syncStatus.setSuccess(syncResults.getMiddle());
			syncStatus.setMessage(syncResults.getRight());	
		}

		return tslr;
	}
	
	/**
	 * A null targetFolder does nothing, and the folder is created when it is missing.
	 */
	public static void writeProgramListToFile(ProgramList programList, String targetFolder) {
		if(targetFolder != null) {
			File targetFolderFile = new File(targetFolder);
			targetFolderFile.mkdirs();
			File changedProgramsFile = new File(targetFolderFile, Constants.CHANGED_PROGRAMS_JSON);
			// Any old file is deleted first, so a null or empty program list leaves no file at all
			// instead of an out-of-date one.
			if(changedProgramsFile.exists()) {
				log.info(NLS.bind(Messages.TTT_file_deleted, changedProgramsFile.toString()));
				changedProgramsFile.delete();
			}

			try {
				if(programList != null && programList.getPrograms() != null && !programList.getPrograms().isEmpty()) {
					log.info(NLS.bind(Messages.TTT_file_created, changedProgramsFile.toString()));
					// The file content is the list's toString output, written as UTF-8. Write
					// errors are logged with their stack trace.
					FileUtils.writeStringToFile(changedProgramsFile, programList.toString(), StandardCharsets.UTF_8.name() );
				}
			}
			catch(IOException e) {
				log.error(e.getLocalizedMessage(), e);
			}
		}	
	}
	
	/**
	 * Builds a fixed ProgramList for three program names, compared without regard to case. Any
	 * other option, including null, returns an empty list.
	 */
	public static ProgramList getProgramList(String option) {
		ProgramList programList = new ProgramList();
		// This one list of four level libraries is handed to every load module built below, so all
		// modules share the same instance.
		List<LevelLoadLib> loadLibConcat = new ArrayList<>();
		loadLibConcat.add(new LevelLoadLib("DEV1", "CM.KTTADEV.DEV1.LOAD"));
		loadLibConcat.add(new LevelLoadLib("HLD1", "CM.KTTADEV.HLD1.LOAD"));
		loadLibConcat.add(new LevelLoadLib("PTFS", "CM.KTTADEV.PTFS.LOAD"));
		loadLibConcat.add(new LevelLoadLib("PROD", "CM.KTTADEV.PROD.LOAD"));
	
		// Craeate un Impacted Pgm
		if ("CWKTDB2X".equalsIgnoreCase(option)) {
			Program pgm1 = new Program();
			pgm1.setApplication("KTTA");
			pgm1.setIsImpact(false);
			pgm1.setLevel("DEV1");
			pgm1.setProgramLanguage("COB");
			pgm1.setProgramName("CWKTDB2X");
			pgm1.setStream("CPWR");
			LifeCycleLoadModule loadLib = new LifeCycleLoadModule();
			loadLib.setLoadLibName("CM.KTTADEV.DEV1.LOAD");
			loadLib.setLoadModName("CWKTDB2X");
			loadLib.setComponentType("LOAD");
			loadLib.addLoadLibConcatenation(loadLibConcat);
			pgm1.addLifeCycleLoadModule(loadLib);
			programList.addProgram(pgm1);	
		} else if ("XARISCAL".equalsIgnoreCase(option)) {
			Program pgm1 = new Program();
			pgm1.setApplication("KTTA");
			pgm1.setIsImpact(true);
			pgm1.setLevel("DEV1");
			pgm1.setProgramLanguage("COB");
			pgm1.setProgramName("XARISCAL");
			pgm1.setStream("CPWR");
			LifeCycleLoadModule loadLib = new LifeCycleLoadModule();
			loadLib.setLoadLibName("CM.KTTADEV.DEV1.LOAD");
			loadLib.setLoadModName("XARISCAL");
			loadLib.setComponentType("LOAD");
			loadLib.addLoadLibConcatenation(loadLibConcat);
			pgm1.addLifeCycleLoadModule(loadLib);
			programList.addProgram(pgm1);	
		} else if ("CWKTSUBC".equalsIgnoreCase(option)) {
			Program pgm1 = new Program();
			pgm1.setApplication("KTTA");
			pgm1.setIsImpact(true);
			pgm1.setLevel("DEV1");
			pgm1.setProgramLanguage("COB");
			pgm1.setProgramName("CWKTSUBC");
			pgm1.setStream("CPWR");
			LifeCycleLoadModule loadLib1 = new LifeCycleLoadModule();
			loadLib1.setLoadLibName("CM.KTTADEV.DEV1.LOAD");
			loadLib1.setLoadModName("DCL4B00");
			loadLib1.setComponentType("LOAD");
			loadLib1.addLoadLibConcatenation(loadLibConcat);
			pgm1.addLifeCycleLoadModule(loadLib1);
			LifeCycleLoadModule loadLib2 = new LifeCycleLoadModule();
			loadLib2.setLoadLibName("CM.KTTADEV.DEV1.LOAD");
			loadLib2.setLoadModName("DCM4B00");
			loadLib2.setComponentType("LOAD");
			loadLib2.addLoadLibConcatenation(loadLibConcat);
			pgm1.addLifeCycleLoadModule(loadLib2);
			LifeCycleLoadModule loadLib3 = new LifeCycleLoadModule();
			loadLib3.setLoadLibName("CM.KTTADEV.DEV1.LOAD");
			loadLib3.setLoadModName("DCN4B00");
			loadLib3.setComponentType("LOAD");
			loadLib3.addLoadLibConcatenation(loadLibConcat);
			pgm1.addLifeCycleLoadModule(loadLib3);
			LifeCycleLoadModule loadLib4 = new LifeCycleLoadModule();
			loadLib4.setLoadLibName("CM.KTTADEV.DEV1.LOAD");
			loadLib4.setLoadModName("RMA400");
			loadLib4.setComponentType("LOAD");
			loadLib4.addLoadLibConcatenation(loadLibConcat);
			pgm1.addLifeCycleLoadModule(loadLib4);
			LifeCycleLoadModule loadLib5 = new LifeCycleLoadModule();
			loadLib5.setLoadLibName("CM.KTTADEV.DEV1.LOAD");
			loadLib5.setLoadModName("CWKTDB2X");
			loadLib5.setComponentType("LOAD");
			loadLib5.addLoadLibConcatenation(loadLibConcat);
			pgm1.addLifeCycleLoadModule(loadLib5);
			LifeCycleLoadModule loadLib6 = new LifeCycleLoadModule();
			loadLib6.setLoadLibName("CM.KTTADEV.DEV1.LOAD");
			loadLib6.setLoadModName("CWKTSUBC");
			loadLib6.setComponentType("LOAD");
			loadLib6.addLoadLibConcatenation(loadLibConcat);
			pgm1.addLifeCycleLoadModule(loadLib6);
			LifeCycleLoadModule loadLib7 = new LifeCycleLoadModule();
			loadLib7.setLoadLibName("CM.KTTADEV.DEV1.LOAD");
			loadLib7.setLoadModName("DMO4B00");
			loadLib7.setComponentType("LOAD");
			loadLib7.addLoadLibConcatenation(loadLibConcat);
			pgm1.addLifeCycleLoadModule(loadLib7);
			programList.addProgram(pgm1);


		}
		
		
		
		return programList;
	}
}
