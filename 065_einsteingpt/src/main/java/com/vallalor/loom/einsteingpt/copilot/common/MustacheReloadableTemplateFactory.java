package com.vallalor.loom.einsteingpt.copilot.common;

import com.github.mustachejava.DefaultMustacheFactory;
import com.github.mustachejava.Mustache;
import com.github.mustachejava.resolver.FileSystemResolver;
import com.vallalor.loom.einsteingpt.copilot.config.CopilotProperties;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
@Lazy()
public class MustacheReloadableTemplateFactory {

  /**
   * Created once and reused when live reload is off, so compiled templates stay cached and
   * template edits need a restart.
   */
  private final DefaultMustacheFactory defaultTemplateFactory;
  private final boolean reload;

  @Autowired
  public MustacheReloadableTemplateFactory(CopilotProperties copilotProperties) {
    defaultTemplateFactory = new DefaultMustacheFactory();
    this.reload = copilotProperties.isLiveTemplateReload();
  }

  // get the mustache factory; with live reload on, a fresh one reading templates from the file system
  private DefaultMustacheFactory get() {
    // With reload on, every call builds a new factory, so templates are re-read on each compile.
    // The path is relative to the working directory, so it only resolves when run from the
    // directory that contains loom-einstein-gpt.
    return reload
        ? new DefaultMustacheFactory(new FileSystemResolver(new File("loom-einstein-gpt/src/main/resources")))
        : defaultTemplateFactory;
  }

  // convert template+scope to a string
  private String mustacheToString(Mustache mustacheTemplate, Map<String, ?> scope) {
    var writer = new StringWriter();
    try {
      mustacheTemplate.execute(writer, scope).flush();
    } catch (IOException e) {
      // Rethrown unchecked so that callers need no checked-exception handling.
      throw new RuntimeException("Error executing template", e);
    }
    return writer.toString();
  }

  // main method to compile a string given the path of the current template
  public String compileWithTemplateAndScope(String templatePath, Map<String, ?> scope) {
    Mustache template = get().compile(templatePath);
    return mustacheToString(template, scope);
  }
}
